/*
 * Supplies the dictionary spinner's views: the closed spinner shows the current Dic's source and
 * target language names, and each dropdown row shows both languages' icons, the conversion string
 * and the provider name. Dropdown rows keep their views in an AddressViewHolder stored as the
 * row's tag, so a recycled row is refilled without repeating findViewById.
 */
package com.raltevio.checkkorean.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevio.checkkorean.Dic;
import com.raltevio.checkkorean.R;

import java.util.List;

public class DicSpinnerAdapter extends ArrayAdapter<Dic> {

	private final Context mContext;
	private final List<Dic> mDicList;
	private final String TAG = "DicSpinnerAdapter";
	
	public DicSpinnerAdapter(Context context, List<Dic> dicList, int textViewResourceId) {
		super(context, textViewResourceId, dicList);

		mContext = context;
		mDicList = dicList;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View resultView = convertView;
		if (resultView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
			resultView = inflater.inflate(R.layout.tab_dictionary_spinner_button, null);
		}
		Dic dic = mDicList.get(pos);
		// A null entry falls back to the first Dic so the closed spinner still shows a language
		// pair; if that is null too, the button keeps the text it had.
		if(dic == null) {
			dic = mDicList.get(0);
		}
			
		if(dic != null) {
			TextView dicName = (TextView) resultView.findViewById(R.id.dic_spinner_name_from);
			dicName.setText(dic.getFromLanguage().getDisplayLanguage());
			TextView dicNameto = (TextView) resultView.findViewById(R.id.dic_spinner_name_to);
			dicNameto.setText(dic.getToLanguage().getDisplayLanguage());
		}
		return resultView;
	}
	
	@Override
	public View getDropDownView (int pos, View convertView, ViewGroup parent) {
		View resultView = convertView;
		AddressViewHolder holder;
		
		// The holder tag is set only on rows inflated here, so any convertView is expected to come
		// from this method and to carry a holder.
		if (resultView == null) {
			LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resultView = inflater.inflate(R.layout.tab_dictionary_spinner_row, null);
			holder = new AddressViewHolder();
			holder.fromDrawable = (ImageView) resultView.findViewById(R.id.dic_from_drawable);
			holder.toDrawable = (ImageView) resultView.findViewById(R.id.dic_to_drawable);
			holder.dicName = (TextView) resultView.findViewById(R.id.dic_spinner_name);
			holder.providerName = (TextView) resultView.findViewById(R.id.dic_spinner_provider);
			resultView.setTag(holder);
		} else {
			holder = (AddressViewHolder) resultView.getTag();
		}
		
		Dic dic = mDicList.get(pos);
		// A null entry leaves a recycled row showing its previous contents.
		if(dic != null) {
			holder.fromDrawable.setImageResource(dic.getFromLanguage().getDrawable());
			holder.toDrawable.setImageResource(dic.getToLanguage().getDrawable());
			holder.dicName.setText(dic.getConversionString());
			holder.providerName.setText(dic.getProviderName());
		}

		return resultView;
	}
}

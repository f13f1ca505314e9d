/*
 * Builds dictionary rows, each showing the name, provider, numeric id and images for the source
 * and target language. Rows are inflated from the layout id given to the constructor and reused
 * when the list passes back an old view.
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

public class DictionarySortAdapter extends ArrayAdapter<Dic>{
	private final Context ctx;
	private final List<Dic> list;
	private final int textViewResourceId;
	public DictionarySortAdapter(Context context, int textViewResourceId, List<Dic> list) {
		super(context, textViewResourceId, list);
		this.ctx = context;
		this.list = list;
		this.textViewResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null item leaves a reused row showing its previous content.
		Dic item = list.get(position);
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(textViewResourceId, null);
		}
		if (item != null) {
			TextView dicName = (TextView) v.findViewById(R.id.dicName);
			TextView dicProviderName = (TextView) v.findViewById(R.id.dicProviderName);
			TextView dicId = (TextView) v.findViewById(R.id.dicId);
			ImageView fromDrawable = (ImageView) v.findViewById(R.id.fromDrawable);
			ImageView toDrawable = (ImageView) v.findViewById(R.id.toDrawable);
			dicName.setText(item.getConversionString());
			dicProviderName.setText(item.getProviderName());
			// Concatenated with an empty string because setText with an int would treat it as a
			// string resource id.
			dicId.setText(item.getDictionaryId()+"");
			fromDrawable.setImageDrawable(ctx.getResources().getDrawable(item.getFromLanguage().getDrawable()));
			toDrawable.setImageDrawable(ctx.getResources().getDrawable(item.getToLanguage().getDrawable()));
		}
		return v;
	}
	
	
}

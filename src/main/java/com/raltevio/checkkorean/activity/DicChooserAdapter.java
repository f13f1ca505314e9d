/*
 * Renders each Dic of the given list as a cell showing its source and target language display
 * names. It inflates a new cell only when the list view supplies none to reuse.
 */
package com.raltevio.checkkorean.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltevio.checkkorean.Dic;
import com.raltevio.checkkorean.R;

import java.util.List;

class DicChooserAdapter extends ArrayAdapter<Dic> {

	private final Context mContext;
	private final List<Dic> mDicList;
	private final String TAG = "DicChooserAdapter";
	
	public DicChooserAdapter(Context context, List<Dic> dicList, int textViewResourceId) {
		super(context, textViewResourceId, dicList);

		mContext = context;
		mDicList = dicList;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View resultView = convertView;
		Dic dic = mDicList.get(pos);
		// A null entry sets no text and returns convertView as given.
		if(dic == null) {
		} else {
			// A new cell is inflated only when none is recycled; the text is set on either, so a
			// recycled cell shows this entry's languages.
			if (resultView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				resultView = inflater.inflate(R.layout.tab_dictionary_chooser_cell, null);
			}
			TextView dicName = (TextView) resultView.findViewById(R.id.dic_spinner_name_from);
			TextView dicNameto = (TextView) resultView.findViewById(R.id.dic_spinner_name_to);
			dicName.setText(dic.getFromLanguage().getDisplayLanguage());
			dicNameto.setText(dic.getToLanguage().getDisplayLanguage());
		}
		return resultView;
	}
}

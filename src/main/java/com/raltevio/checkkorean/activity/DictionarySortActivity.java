/*
 * Shows the dictionaries through DictionarySortAdapter; each tap asks DicData to move the tapped
 * row to position 0 and then rebuilds the list from the order DicData returns.
 */
package com.raltevio.checkkorean.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.raltevio.checkkorean.DicData;
import com.raltevio.checkkorean.R;

/**
 * Lists the dictionaries in the saved order; a tapped dictionary moves to the top.
 */
public class DictionarySortActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		DicData.changeOrder(this, position, 0);
		// A new adapter is built so the list shows the order just saved.
		showList();
	}

	private void showList() {
		setListAdapter(new DictionarySortAdapter(this, R.layout.dictionary_sort_row, DicData.getDicList(this)));
	}
}

/*
 * Shows the saved vocabulary list from the database and, for a chosen word, its dictionary page in
 * an embedded browser. Each reorder, delete, rating or tab focus reloads the full list through
 * populateList, which reads the selected order from three radio buttons and builds a fresh
 * adapter. The adapter calls back into deleteVoca, gotoDic and changeDicPoint through the Owner
 * interface. The list and browser panels are switched by setting their visibility.
 */
package com.raltevio.checkkorean.activity.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.activity.VocabularyAdapter;
import com.raltevio.checkkorean.dao.common.DatabaseHelper;
import com.raltevio.checkkorean.vo.VocabularyVO;

import java.util.List;

public class VocabularyTabFragment extends Fragment implements View.OnClickListener, TabFragment, VocabularyAdapter.Owner {

    long backKeyClickTime;
	private DatabaseHelper dbHelper;
	long backKeyClick = 0;

	private ListView vocaList;
    private WebView browser;
    LinearLayout vocaListSet;
    LinearLayout vocaBrowserSet;

	public VocabularyTabFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.tab_vocabulary, container, false);

		initMembers(view);
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Loading waits until here because getOrderBy finds the radio buttons through getView(),
        // which is not yet set while onCreateView runs.
        populateList();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.xml.menu_vocabulary, menu);
	}

	private void initMembers(View view) {
		dbHelper = DatabaseHelper.initOrSingleton(getActivity().getApplicationContext());

		vocaList = (ListView) view.findViewById(R.id.vocaList);
		browser = (WebView) view.findViewById(R.id.vocaBrowser);
		vocaBrowserSet = (LinearLayout) view.findViewById(R.id.vocaBrowserSet);
		vocaListSet = (LinearLayout) view.findViewById(R.id.vocaListSet);

		browser.setHorizontalScrollBarEnabled(true);
		browser.setVerticalScrollBarEnabled(true);
		// JavaScript and zoom are enabled for the dictionary pages loaded in gotoDic.
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setSupportZoom(true);
		
		
		view.findViewById(R.id.orderby_alphabetical).setOnClickListener(this);
		view.findViewById(R.id.orderby_date).setOnClickListener(this);
		view.findViewById(R.id.orderby_point).setOnClickListener(this);
	}

	private void populateList() {
		int orderBy = getOrderBy();

		// Each call re-queries the whole list and sets a new adapter, so the list matches the
		// database after any change.
		List<VocabularyVO> result = dbHelper.vocabularyDAO.queryForAll(orderBy);
		VocabularyAdapter adapter = new VocabularyAdapter(getActivity(), this, R.layout.tab_vocabulary_row, result);
		vocaList.setAdapter(adapter);
	}

	/**
	 * 정렬방식을 얻어옴
	 * 
	 * @return 0 = date, 1 = point, 2 = alphabetical
	 */
	private int getOrderBy() {
		// The buttons are checked in the order date, point, alphabetical; if none is checked the
		// date order 0 is returned.
		return (((RadioButton) getView().findViewById(R.id.orderby_date)).isChecked() ? 0 : (((RadioButton) getView()
				.findViewById(R.id.orderby_point)).isChecked() ? 1 : (((RadioButton) getView().findViewById(
				R.id.orderby_alphabetical)).isChecked() ? 2 : 0)));
	}

	public void deleteVoca(VocabularyVO voca) {
		// Deletes by id, then reloads so the removed word leaves the list.
		dbHelper.vocabularyDAO.delete(voca.getId());
		populateList();
	}

	/**
	 * 사전 표시
	 */
	public void gotoDic(VocabularyVO voca) {
		browser.loadUrl(voca.getUrl());
		// Each call replaces the previous key listener; Back steps through the browser history
		// while it can and is otherwise left unhandled.
		browser.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down goes back, one page a press; a press that went back is used up
				// here, so the screen does not count it towards exiting.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (browser.canGoBack()) {
						browser.goBack();
						return true;
					}
				}
				return false;
			}
		});

		// 사전 열면 바로 사전 탭을 띄운다.
		vocaBrowserSet.setVisibility(View.VISIBLE);
		vocaListSet.setVisibility(View.GONE);

	}

	/**
	 * 단어를 정렬함
	 */
	public void onClickOrder(View view) {
		((RadioButton) getView().findViewById(R.id.orderby_date)).setChecked(false);
		((RadioButton) getView().findViewById(R.id.orderby_point)).setChecked(false);
		((RadioButton) getView().findViewById(R.id.orderby_alphabetical)).setChecked(false);
		// All three buttons are reset and then one is set by hand, so only the tapped order stays
		// selected.
		if (view.getId() == R.id.orderby_point)
			((RadioButton) getView().findViewById(R.id.orderby_point)).setChecked(true);
		else if (view.getId() == R.id.orderby_date)
			((RadioButton) getView().findViewById(R.id.orderby_date)).setChecked(true);
		else if (view.getId() == R.id.orderby_alphabetical)
			((RadioButton) getView().findViewById(R.id.orderby_alphabetical)).setChecked(true);

		populateList();
	}

	/**
	 * 단어 추천, 안추천 기능
	 */
	public void changeDicPoint(VocabularyVO item, int point) {

		// Any negative point shows '-1'; zero or positive shows '+1'.
		String s = point < 0 ? "-1" : "+1";
		Toast.makeText(getActivity(), item.getQuery() + " " + s, Toast.LENGTH_SHORT).show();

		((RadioButton) getView().findViewById(R.id.orderby_date)).setChecked(false);
		((RadioButton) getView().findViewById(R.id.orderby_point)).setChecked(true);

		// The order is switched to point before saving and reloading, so the rated word appears at
		// its new rank.
		dbHelper.vocabularyDAO.setPoint(item, point);
		populateList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderby_date:
		case R.id.orderby_alphabetical:
		case R.id.orderby_point:
			// All three order buttons share this fragment as their click listener.
			onClickOrder(v);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onFocused() {
		// Reloads each time the tab gains focus, so the list matches the database at that moment.
		populateList();
	}

	@Override
	public void onFocusLost() {
	}
}

/*
 * Lists saved vocabulary entries from the database and can swap the list for a WebView that opens
 * an entry's URL. VocabularyAdapter calls back through the Owner methods to delete, open or
 * re-rank an entry. Each change, each resume and each order change re-queries the database and
 * replaces the adapter. Back first steps through the WebView's history, then returns from the
 * browser panel to the list, and only then runs a double-press-to-exit check.
 */
package com.raltevio.checkkorean.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.dao.common.DatabaseHelper;
import com.raltevio.checkkorean.vo.VocabularyVO;

import java.util.List;

public class VocabularyActivity extends Activity implements VocabularyAdapter.Owner {
	private final Context ctx = this;
	/**
	 * Obtained from DatabaseHelper.initOrSingleton; its vocabularyDAO serves every query and
	 * update here.
	 */
	private DatabaseHelper dbHelper;
	
	private ListView vocaList;  
	private WebView browser;
	
	LinearLayout vocaBrowserSet;
	LinearLayout vocaListSet;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		return keydownHandle(keyCode, event);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.tab_vocabulary);

		initMembers();
		setEventHandler();
	}

	@Override  
	public void onResume() {
		super.onResume();
		// Re-queried on each resume so the list shows entries changed elsewhere.
		populateList();
	}

	private void initMembers() {
		this.dbHelper = DatabaseHelper.initOrSingleton(ctx);  

		vocaList = (ListView) findViewById(R.id.vocaList);

		browser = (WebView) findViewById(R.id.vocaBrowser);
		
		vocaBrowserSet = (LinearLayout) findViewById(R.id.vocaBrowserSet);
		vocaListSet = (LinearLayout) findViewById(R.id.vocaListSet);
		
		browser.setHorizontalScrollBarEnabled(true);
		browser.setVerticalScrollBarEnabled(true);

		WebSettings settings = browser.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
	}

	private void populateList() {  
		int orderBy = getOrderBy();  

		List<VocabularyVO> result = this.dbHelper.vocabularyDAO.queryForAll(orderBy);
		vocaList.setAdapter(new VocabularyAdapter(this, this, R.layout.tab_vocabulary_row, result));
	}

	/**
	 * Maps the checked button to a DAO order code: date gives 0, point gives 1, alphabetical gives
	 * 2, and with none checked it falls back to 0.
	 */
	private int getOrderBy() {
		return ((RadioButton) findViewById(R.id.orderby_date)).isChecked() ? 0 :
			((RadioButton) findViewById(R.id.orderby_point)).isChecked() ? 1 :
				((RadioButton) findViewById(R.id.orderby_alphabetical)).isChecked() ? 2 : 0;
	}

	private void setEventHandler() {
	}  
	
	/**
	 * While the list shows, the first back press shows the exit hint and a reset thread zeroes the
	 * counter after 2000 ms. A second press within 2000 ms goes to the default handler, and its
	 * result is returned. A later second press that beats the reset zeroes the counter itself.
	 * Every other back press is consumed, and non-back keys go straight to the default handler.
	 */
	private boolean keydownHandle(int keyCode, KeyEvent event) {
		boolean rt = false;
		boolean keydownHandle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(browser.canGoBack()){
				browser.goBack();
			}else if(vocaListSet.getVisibility() == View.GONE){
				vocaBrowserSet.setVisibility(View.GONE);
				vocaListSet.setVisibility(View.VISIBLE);
			}else{
				long currentTime = System.currentTimeMillis();
				backKeyClick += 1;
				if (backKeyClick == 1) {
					backKeyClickTime = System.currentTimeMillis();
					Toast t = Toast.makeText(ctx, getString(R.string.backbutton_to_exit), Toast.LENGTH_SHORT);
					t.setDuration(2000); // 표시 시간 지정
					t.show();
	
					Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							backKeyClick = 0;
						}
					});
					th.start();
				} else if (backKeyClick == 2) {
					if ((currentTime - backKeyClickTime) <= 2000) {
						keydownHandle = true;
						rt = super.onKeyDown(keyCode, event);
					}else{
						backKeyClick = 0;
					}
				}
			}
			if(!keydownHandle){
				rt = true;
			}
		}else{
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}
	
	/**
	 * Deletes by id and reloads, so the removed row disappears from the adapter.
	 */
	public void deleteVoca(VocabularyVO voca) {
		
		this.dbHelper.vocabularyDAO.delete(voca.getId());
		populateList();
		
	}
	
	long backKeyClickTime;
	/**
	 * Written by the reset thread and by the UI thread.
	 */
	volatile long backKeyClick = 0;
	
	
	/**
	 * A focused WebView sees keys before the activity, so the listener catches back there; setting
	 * it on each call replaces the previous listener. The panels are swapped after the URL starts
	 * loading.
	 */
	public void gotoDic(VocabularyVO voca) {
		browser.loadUrl(voca.getUrl());
		browser.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down counts, so one press takes one step.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
					if(browser.canGoBack()){
						browser.goBack();
						return true;
					}else{
						return keydownHandle(keyCode,event) ;
					}
				}
				return false;
			}
		});
		
		vocaBrowserSet.setVisibility(View.VISIBLE);
		vocaListSet.setVisibility(View.GONE);
	}
	
	
	/**
	 * Unchecks all three buttons and checks only the clicked one, so getOrderBy sees a single
	 * choice, then reloads the list in that order.
	 */
	public void onClickOrder(View v) {
		((RadioButton) findViewById(R.id.orderby_date)).setChecked(false);
		((RadioButton) findViewById(R.id.orderby_point)).setChecked(false);
		((RadioButton) findViewById(R.id.orderby_alphabetical)).setChecked(false);
		if (v.getId() == R.id.orderby_point) {
			((RadioButton) findViewById(R.id.orderby_point)).setChecked(true);
		} else if (v.getId() == R.id.orderby_date) {
			((RadioButton) findViewById(R.id.orderby_date)).setChecked(true);
		} else if (v.getId() == R.id.orderby_alphabetical) {
			((RadioButton) findViewById(R.id.orderby_alphabetical)).setChecked(true);
		}

		populateList();
	}
	
	public void changeDicPoint(VocabularyVO item, int point) {
		// Only the sign of point affects the message; any negative value shows as "-1".
		String msg = point < 0 ? "-1" : "+1";
		
		Toast.makeText(VocabularyActivity.this,item.getQuery() + "의 우선순위가 " + msg + "되었습니다." , Toast.LENGTH_SHORT).show();
		((RadioButton) findViewById(R.id.orderby_date)).setChecked(false);
		((RadioButton) findViewById(R.id.orderby_point)).setChecked(true);
		this.dbHelper.vocabularyDAO.setPoint(item,point);
		populateList();
	}
	
}

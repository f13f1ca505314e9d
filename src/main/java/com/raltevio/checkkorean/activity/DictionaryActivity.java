/*
 * Hosts a search screen that loads the chosen online dictionary's result page into an embedded
 * WebView and can save the current query, page address and a note as a vocabulary entry. On resume
 * it shows the keyboard and fills the dictionary spinner from a background thread, then selects
 * the dictionary named by the launching intent's eventType or else the stored SELECTED_ID. A
 * spinner selection sets the shared dic field, which searches, page scrolling and vocabulary saves
 * all read, so those assume a selection has already happened. Each search shows a cancellable
 * progress dialog, which page progress, its Cancel button or the back key closes.
 */
package com.raltevio.checkkorean.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.raltevio.checkkorean.Dic;
import com.raltevio.checkkorean.DicData;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.bo.VocabularyBO;
import com.raltevio.checkkorean.util.CtxUtil;
import com.raltevio.checkkorean.util.DialogUtil;
import com.raltevio.checkkorean.util.NetworkUtil;
import com.raltevio.checkkorean.util.PreferenceUtil;
import com.raltevio.checkkorean.util.StringUtil;
import com.raltevio.checkkorean.vo.VocabularyVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DictionaryActivity extends Activity{
	
	/**
	 * The two panels, the dictionary search form and the vocabulary-entry form, between which
	 * toggleForm switches.
	 */
	enum Form{
		DIC, VOCA
	}
	/**
	 * Kept so anonymous listeners can pass the activity where a Context is needed.
	 */
	private final Context ctx = this;
	
	/**
	 * Search dialog, replaced on each search and closed once page progress passes 40, by its
	 * Cancel button or by the back key.
	 */
	private ProgressDialog loadingDialog = null;
	
	private Button btnSearch;
	private Button btnVocaForm;
	private Button btnVocaAdd;
	private EditText textKey;
	private Spinner dicSpinner;
	private WebView browser;
	/**
	 * Selected dictionary, assigned only by the spinner listener and null until its first
	 * callback.
	 */
	private Dic dic;
	
	private InputMethodManager imm;
	
	private LinearLayout dicForm;
	private LinearLayout vocaForm;
	
	private Button btnVocaCancel;
	private EditText vocaDescription;
	
	/**
	 * Loads the "url" extra only for the dictionary action and only when isPageUrl accepts it; any
	 * other action gets the default handling.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if(MainActivity.GOTO_DIC_ACTION.equals(intent.getAction())){
			String url = intent.getExtras().getString("url");
			if(isPageUrl(url)){
				browser.loadUrl(url);
			}
		}else{
			super.onNewIntent(intent);
		}
	}

	private static boolean isPageUrl(String url){
		if(url == null){
			return true;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return scheme == null || !"javascript".equalsIgnoreCase(scheme.trim());
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// The progress feature must be requested before setContentView or the window throws; it
		// enables the title-bar progress that onProgressChanged updates.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.tab_dictionary);
		// Views must be looked up before setEventHandlers attaches listeners to them.
		initMembers();
		CtxUtil.setKeepScreenOn(this);
		setEventHandlers();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keydownHandle(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		load();
	}
	
	/**
	 * Shows the keyboard after a 100 ms delay, and reads the dictionary list on a separate thread
	 * before attaching the adapter on the UI thread, where view changes must run.
	 */
	public void load(){
		final Timer timer = new Timer();
	    timer.schedule(new TimerTask(){
	    	public void run(){
	    		imm = ( InputMethodManager )getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	    		imm.showSoftInput(textKey, 0);
	    		// Cancels the one-shot timer so its thread ends.
	    		timer.cancel();
	    	}
	    }, 100);
	    
	    
	    new Thread(new Runnable(){
			public void run() {
				final ArrayList<Dic> dicList = DicData.getDicList(ctx);
				final ArrayAdapter adapter = new DicSpinnerAdapter(DictionaryActivity.this, dicList, R.layout.tab_dictionary_spinner_button);
				runOnUiThread(new Runnable(){
				    public void run() {
				        dicSpinner.setAdapter(adapter);
				        if(MainActivity.createIntent != null){
				        	// -2 is the default when the extra is absent; a value of 0 or more is
				        	// a dictionary id, matched against the list to find its position, so
				        	// id 4 in the third entry selects position 2 and returns before the
				        	// stored selection is applied.
				        	int fastDic = MainActivity.createIntent.getIntExtra("eventType", -2);
				        	if(fastDic > -1){
					        	int idx = 0;
					        	for (Dic dic : dicList) {
									if(dic.getDictionaryId() == fastDic){
										dicSpinner.setSelection(idx);
										return;
									}
									idx++;
								}
				        	}
				        }
				        // Otherwise restores the stored value as a spinner position; -1 or below
				        // keeps the default.
				        if(PreferenceUtil.getLong("SELECTED_ID") > -1){
				        	dicSpinner.setSelection((int) PreferenceUtil.getLong("SELECTED_ID"));
				        }
				    }
				});
			}
		}).start();
	}

	@Override
	public void onPause() {
		// Hides the keyboard and marks it always hidden for this window, so load has to show it
		// again explicitly.
		imm.hideSoftInputFromWindow(textKey.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onPause();
	}
	
	private void initMembers(){
		imm = ( InputMethodManager )getSystemService(Context.INPUT_METHOD_SERVICE);
		browser = (WebView) findViewById(R.id.webkit);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnVocaForm = (Button) findViewById(R.id.btnVocaForm);
		btnVocaAdd = (Button) findViewById(R.id.btnVocaAdd);
		textKey = (EditText) findViewById(R.id.textKey);
		dicSpinner = (Spinner) findViewById(R.id.dicSpinner);
		dicForm = (LinearLayout) findViewById(R.id.dicForm);
		vocaForm = (LinearLayout) findViewById(R.id.vocaForm);
		btnVocaCancel = (Button) findViewById(R.id.btnVocaCancel);
		vocaDescription = (EditText) findViewById(R.id.vocaDescription);
		
		browser.setHorizontalScrollBarEnabled(true);
		browser.setVerticalScrollBarEnabled(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setSupportZoom(true);
	}
	
	private void setEventHandlers(){
		browser.setClickable(true);
		
		btnSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				trySearch();
			}
		});
		
		btnVocaForm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The vocabulary form opens only with a non-empty query, since the entry stores
				// that query.
				if(StringUtil.isEmpty(textKey.getText().toString())){
					Toast t = Toast.makeText(ctx, R.string.dictionary_query_is_empty, Toast.LENGTH_SHORT);
					t.show();
				}else{
					vocaForm.setVisibility(View.VISIBLE);
					dicForm.setVisibility(View.GONE);
				}
			}
		});
		
		btnVocaAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Builds the entry from the selected dictionary, the query, the page now shown and
				// the note, with info fixed at 10, stores it, then returns to the search form with
				// both fields cleared.
				VocabularyVO vo = new VocabularyVO();
				vo.setDicId(dic.getDictionaryId());
				vo.setQuery(textKey.getText().toString());
				vo.setUrl(browser.getUrl());
				vo.setDescription(vocaDescription.getText().toString());
				vo.setInfo(10);
				VocabularyBO vocabularyBO = new VocabularyBO(ctx);
				vocabularyBO.insert(vo);
				vocaForm.setVisibility(View.GONE);
				dicForm.setVisibility(View.VISIBLE);
				textKey.setText("");
				vocaDescription.setText("");
			}
		});
		
		btnVocaCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vocaForm.setVisibility(View.GONE);
				dicForm.setVisibility(View.VISIBLE);
			}
		});
		
		dicSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Reads the list again on each selection and takes the item at the chosen
				// position, falling back to the first item when that slot is null.
				final ArrayList<Dic> dicList = DicData.getDicList(ctx);
				if(dicList == null){
					return;
				}
				dic =dicList.get(pos);
				if(dic == null){
					dic = dicList.get(0);
				}
				textKey.setHint(dic.getProviderName());
				// This entry opens the dictionary ordering screen instead of a dictionary
				if(dic.getDictionaryId() == 99999){
					startActivity(new Intent(ctx,DictionarySortActivity.class));
					dicSpinner.setSelection(0);
				}else{
					// The first callback after creation is not stored; later ones store the row id
					// for load to restore.
					if(spinnerInitialized){
						PreferenceUtil.setLong("SELECTED_ID", id);
					}
					// Re-runs the query on the new dictionary only when a query exists, the
					// autoDicChangeResearch preference is on and the position changed; otherwise
					// shows the dictionary's start page if it has one.
					if(!StringUtil.isEmpty(textKey.getText().toString()) && PreferenceUtil.getBoolean("autoDicChangeResearch") && lastPosition != pos){	
						doSearch();
					}else{
						if(dic.getInitUrl() != null){
							browser.loadUrl(dic.getInitUrl());
							showWebkit();
						}
					}
					lastPosition = pos;
					spinnerInitialized = true;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		textKey.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Searches on the keyboard Done action or an Enter key; returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					trySearch();
				}
				return false;
			}
		});
		final Activity activity = this;
		browser.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0 to 100 while the window progress bar runs 0 to 10000, so 40
				// percent becomes 4000.
				activity.setProgress(progress * 100);
				if (progress > 40 && loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
		
		browser.setWebViewClient(new WebViewClient() { 
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {} 
			
			// Loads every followed link inside this WebView instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				view.loadUrl(url); 
				return true; 
			} 
			public void onPageFinished(WebView view, String url) { 
				// Scrolls to the selected dictionary's vertical offset after each page finishes.
				browser.scrollTo(0, dic.getScrollY());
			} 
		});
	}
	
	/**
	 * Takes a View so it can be bound as a click handler; clears the query and shows the keyboard
	 * again.
	 */
	public void clearQuery(View view){
		textKey.setText("");
		imm.showSoftInput(textKey, 0);
	}
	
	public void clearDescription(View view){
		vocaDescription.setText("");
	}
	
	private void showWebkit(){
		if(browser.getVisibility() != View.VISIBLE){
			browser.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Dismisses a dialog still showing so only one is open, then shows a new one whose Cancel
	 * button also stops the page load.
	 */
	private void createThreadAndDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		
		loadingDialog = new ProgressDialog(ctx);
		loadingDialog.setTitle(getString(R.string.dictionary_searching_title));
		loadingDialog.setMessage(getString(R.string.dictionary_searching_body));			
		
		loadingDialog.setButton(getString(R.string.dictionary_searching_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				browser.stopLoading();
				loadingDialog.cancel();
			}
		});
		loadingDialog.show();
	}
	
	/**
	 * Appends the UTF-8 URL-encoded query to the dictionary's base URL, so a base ending in "q="
	 * with the query "a b" loads "q=a+b"; an empty query loads nothing, though the dialog is still
	 * shown.
	 */
	private void doSearch() {
		showWebkit();
		imm.hideSoftInputFromWindow(textKey.getWindowToken(), 0);
		createThreadAndDialog();
		String key = textKey.getText().toString();
		if (!StringUtil.isEmpty(key)) {
			try {
				key = URLEncoder.encode(key, "UTF-8");
				String loadUrl = dic.getUrl() + (key);
				// Dictionary 4 also expects the query as a separate parameter
				if(dic.getDictionaryId() == 4){
					loadUrl += "&query=" + key;
				}
				browser.loadUrl(loadUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Back presses counted toward exiting; volatile because a helper thread resets it to 0 after 2
	 * seconds.
	 */
	volatile long backKeyClick = 0;
	/**
	 * Time of the first counted back press.
	 */
	long backKeyClickTime;
	
	/**
	 * Position of the last handled spinner selection, compared to tell a real change from a
	 * repeat.
	 */
	int lastPosition = 0;
	boolean spinnerInitialized = false;
	
	/**
	 * On back release, a showing search dialog is closed and loading stopped, consuming the key;
	 * otherwise the default runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				browser.stopLoading();
				result = true;
			}else{
				result = super.onKeyUp(keyCode, event);
			}
			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}

		return result;
	}
	
	/**
	 * Checks connectivity, then that the query is not empty, and selects the query text after
	 * searching so new typing replaces it.
	 */
	private void trySearch(){
		if (NetworkUtil.isNetworkAvailable(ctx)) {
			if(StringUtil.isEmpty(textKey.getText().toString())){
				Toast t = Toast.makeText(ctx, R.string.dictionary_query_is_empty, Toast.LENGTH_SHORT);
				t.show();
			}else{
				doSearch();
				textKey.selectAll();
			}
		} else {
			DialogUtil.createDialog(ctx, getString(R.string.fail_network));
		}
	}
	
	// Back navigates the browser history first; otherwise a second press within 2 seconds exits
	private boolean keydownHandle(int keyCode, KeyEvent event){
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(browser.canGoBack()){
				browser.goBack();
			}else{
				long currentTime = System.currentTimeMillis();
				// A first press shows the hint, returns true and starts a 2-second reset; a second
				// press within 2000 ms goes to the default back handling, so presses at 0 ms and
				// 1500 ms pass through while a press after the reset counts as a first press
				// again.
				if(++backKeyClick == 1){
					backKeyClickTime = System.currentTimeMillis();
					Toast t = Toast.makeText(ctx, R.string.backbutton_to_exit, Toast.LENGTH_SHORT);
					t.setDuration(2000);
					t.show();
					new Thread(new Runnable(){
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							backKeyClick = 0;
						}
					}).start();
				}else if(backKeyClick == 2){
					if((currentTime - backKeyClickTime) <= 2000){
						result = super.onKeyDown(keyCode, event);
					}else{
						backKeyClick = 0;
					}
				}
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * DIC hides the vocabulary form and clears its note; VOCA shows it, focuses the note and asks
	 * for the keyboard; the dictionary form's visibility is left unchanged.
	 */
	private void toggleForm(Form form){
		if(Form.DIC.equals(form)){
			vocaForm.setVisibility(View.GONE);
			vocaDescription.setText("");
		}else if(Form.VOCA.equals(form)){
			vocaForm.setVisibility(View.VISIBLE);
			vocaDescription.requestFocus();
			imm.showSoftInput(vocaDescription, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}

/*
 * Lets the user pick a dictionary from a spinner, type or speak a query, and read the dictionary's
 * result page in an embedded WebView, and it can also save the query, the page URL and a note as a
 * vocabulary entry. onCreateView finds the views and attaches listeners, then load() fills the
 * spinner off the UI thread and restores the saved selection. That selection fires
 * onSpinnerSelected, which sets currentDictionary. Speech input, doSearch, syncSwipable and
 * submitVocaForm all read currentDictionary, so they depend on a selection having happened first.
 * Searches pass through trySearch's network and empty checks into doSearch, whose progress dialog
 * the WebChromeClient dismisses as the page loads.
 */
package com.raltevio.checkkorean.activity.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevio.checkkorean.Dic;
import com.raltevio.checkkorean.DicData;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.activity.DicSpinnerAdapter;
import com.raltevio.checkkorean.activity.DictionarySortActivity;
import com.raltevio.checkkorean.activity.MainActivity;
import com.raltevio.checkkorean.bo.VocabularyBO;
import com.raltevio.checkkorean.util.DialogUtil;
import com.raltevio.checkkorean.util.NetworkUtil;
import com.raltevio.checkkorean.util.PreferenceUtil;
import com.raltevio.checkkorean.util.StringUtil;
import com.raltevio.checkkorean.util.ToastUtil;
import com.raltevio.checkkorean.vo.VocabularyVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DictionaryTabFragment extends Fragment implements TabFragment {

    enum Form {
        DIC, VOCA
    }

    /**
     * Bundle key under which onSaveInstanceState stores the focused flag.
     */
    private static final String THIS_TAB_FOCUSED = "Focused";
    private WebView browser;
    private Button btnSearch;
    private Button btnVocaForm;
    private Button btnVocaAdd;
    private Button btnVocaCancel;
    private View voiceSearch;
    private EditText textKey;
    private View clearQuery;
    private EditText vocaDescription;

    private Spinner dicSpinner;
    private Dic currentDictionary;
    private LinearLayout vocaForm;
    private LinearLayout dicForm;
    private InputMethodManager imm;
    /**
     * Request code that lets onActivityResult tell the speech recognizer's reply apart from other
     * results.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    private ListView resultList;

    public DictionaryTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.tab_dictionary, container, false);
        // The tab starts out focused only when the last-tab value stored in preferences equals 1.
        focused = PreferenceUtil.getLong(MainActivity.LAST_TAB_KEY) == 1;

        // initMembers must run first, because the listeners attach to the fields it assigns; load
        // comes last, since the spinner selection it triggers needs the listener that
        // setEventHandlers installed.
        initMembers(view);
        setEventHandlers();
        load();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.xml.menu_dictionary, menu);
    }

    @Override
    public void onResume() {
        // loadIMM does not show the keyboard right away; it schedules that work for 100 ms later.
        loadIMM();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides the keyboard and keeps the window's soft input hidden, so the keyboard does not
        // remain open after the tab is paused.
        this.imm.hideSoftInputFromWindow(this.textKey.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(THIS_TAB_FOCUSED, focused);
        super.onSaveInstanceState(outState);

    }

    private void initMembers(View view) {
        this.imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.browser = (WebView) view.findViewById(R.id.webkit);
        this.btnSearch = (Button) view.findViewById(R.id.btnSearch);
        this.btnVocaForm = (Button) view.findViewById(R.id.btnVocaForm);
        this.btnVocaAdd = (Button) view.findViewById(R.id.btnVocaAdd);
        this.clearQuery = view.findViewById(R.id.clearQuery);
        this.voiceSearch = view.findViewById(R.id.voiceSearch);
        this.textKey = (EditText) view.findViewById(R.id.textKey);
        this.dicSpinner = (Spinner) view.findViewById(R.id.dicSpinner);
        this.dicForm = (LinearLayout) view.findViewById(R.id.dicForm);
        this.vocaForm = (LinearLayout) view.findViewById(R.id.vocaForm);
        this.btnVocaCancel = (Button) view.findViewById(R.id.btnVocaCancel);
        this.vocaDescription = (EditText) view.findViewById(R.id.vocaDescription);

        browser.setHorizontalScrollBarEnabled(true);
        browser.setVerticalScrollBarEnabled(true);
        // Dictionary pages load with JavaScript and zoom enabled.
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setSupportZoom(true);
        resultList = (ListView) view.findViewById(R.id.result_list);
    }

    private void setEventHandlers() {
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter items are cast to String, and a tapped item is only shown as a
                // toast.
                String item = (String) parent.getItemAtPosition(position);
                ToastUtil.show(getActivity(), item);
            }
        });
        voiceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });
        clearQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearQuery();
            }
        });
        browser.setClickable(true);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySearch();
            }
        });

        btnVocaForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vocabulary form opens only for a non-empty query. dicForm and vocaForm are
                // shown one at a time, and the cancel and submit paths swap them back.
                if (StringUtil.isEmpty(textKey.getText().toString())) {
                    Toast t = Toast.makeText(getActivity(), R.string.dictionary_query_is_empty, Toast.LENGTH_SHORT);
                    t.show();
                } else {
                    vocaForm.setVisibility(View.VISIBLE);
                    dicForm.setVisibility(View.GONE);
                }
            }
        });
        btnVocaAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVocaForm();
            }
        });
        btnVocaCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vocaForm.setVisibility(View.GONE);
                dicForm.setVisibility(View.VISIBLE);
            }
        });
        dicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSpinnerSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The activity is captured here so that the WebChromeClient below can report page progress
        // to it.
        final Activity activity = getActivity();
        textKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the IME Done action or on a hardware Enter key. It returns true for
                // every action, so the event is consumed even when no search runs.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    trySearch();
                }
                return true;
            }
        });
        vocaDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitVocaForm();
                }
                return true;
            }
        });
        textKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while there is text, and the voice button only while
                // the field is empty.
                boolean empty = s.length() == 0;
                if (empty) {
                    clearQuery.setVisibility(View.GONE);
                    voiceSearch.setVisibility(View.VISIBLE);
                } else {
                    clearQuery.setVisibility(View.VISIBLE);
                    voiceSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        browser.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                // WebView reports progress from 0 to 100. Multiplying by 100 maps it onto the
                // 0–10000 range that Activity.setProgress uses, so 50 becomes 5000.
                activity.setProgress(progress * 100);
                // The dialog closes once progress goes past 40, not when loading finishes. Every
                // later callback above 40 calls dismiss again on the same dialog.
                if (progress > 40) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
        browser.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            // Because links load inside this same WebView, its back history builds up, and
            // keydownHandle relies on that history to make Back step through pages.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //webview.loadUrl()을 사용하여 url에 있는 내용을 읽어들이게 한다.
                view.loadUrl(url);
                //return true를 반환하게 설정. WebViewClient 내부에서 관리하며, Back Key로 뒤로가기 관리도 WebView가 관리한다
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {


            }
        });
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the recognizer to listen in the language of the current dictionary's source
        // language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, currentDictionary.getFromLanguage().getLanguage());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "speek!");

        try {
            // The result comes back through onActivityResult. If no activity can handle speech
            // recognition, a toast appears instead.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "activty not found", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only the first recognition candidate is used. It searches through doSearch
                // directly, so unlike a typed search it skips trySearch's network check.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result.size() == 0) {
                        break;
                    }
                    String text = result.get(0);
                    if (!StringUtil.isEmpty(text)) {
                        textKey.setText(text);
                        doSearch();
                    }
                }
                break;
            }

        }
    }

    public void load() {

        // The dictionary list and the adapter are built on a background thread. Attaching the
        // adapter and making the selection are posted back with runOnUiThread, because views may
        // only be changed on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                ArrayList<Dic> dicList = DicData.getDicList(getActivity().getApplicationContext());
                final ArrayAdapter adapter = new DicSpinnerAdapter(getActivity().getApplicationContext(), dicList, R.layout.tab_dictionary_spinner_button);

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        dicSpinner.setAdapter(adapter);
                        // Selects the dictionary whose id was saved under SELECTED_ID. If no
                        // dictionary has that id, the spinner keeps its default selection.
                        processSearchIntent((int) PreferenceUtil.getLong("SELECTED_ID"));
                    }
                });
            }
        }).start();
    }

    private void loadIMM() {
        // The Timer task runs once, 100 ms after scheduling, on the Timer's own thread. It then
        // cancels the timer so the thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInput(textKey, 0);
                timer.cancel();
            }
        }, 100);
    }

    public void clearQuery() {
        textKey.setText("");
        // Opens the keyboard again so the user can type a new query straight away.
        imm.showSoftInput(textKey, 0);
    }

    public void clearDescription(View view) {
        this.vocaDescription.setText("");
    }

    private void showWebkit() {
        if (browser.getVisibility() != View.VISIBLE) {
            browser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onSpinnerSelected reads and updates these. lastPosition holds the previously selected
     * position, so choosing the same position again does not start an automatic re-search.
     */
    boolean spinnerLoaded = true;
    int lastPosition = 0;
    private ProgressDialog loadingDialog = null;

    private void createThreadAndDialog() {
        // Any dialog still showing from an earlier search is dismissed before the field is
        // replaced, which keeps at most one dialog on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle(getString(R.string.dictionary_searching_title));
        loadingDialog.setMessage(getString(R.string.dictionary_searching_body));
        // The cancel button stops the WebView load as well as closing the dialog.
        loadingDialog.setButton(getString(R.string.dictionary_searching_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                browser.stopLoading();
                loadingDialog.cancel();
            }
        });
        loadingDialog.show();
    }

    private void doSearch() {
        showWebkit();
        imm.hideSoftInputFromWindow(textKey.getWindowToken(), 0);
        createThreadAndDialog();
        String key = textKey.getText().toString();
        if (StringUtil.isEmpty(key)) {
            return;
        }
        try {
            // The query is URL-encoded as UTF-8 and then appended to the dictionary's base URL.
            // For example, "hello world" becomes "hello+world".
            key = URLEncoder.encode(key, "UTF-8");
            String loadUrl = currentDictionary.getUrl() + key;
            // this dictionary also needs the query as a separate parameter
            if (currentDictionary.getDictionaryId() == 4) {
                loadUrl = loadUrl + ("&query=" + key);
            }
            browser.loadUrl(loadUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the spinner index of the dictionary with dicId and selects it, which in turn runs
     * onSpinnerSelected. If no id matches, nothing changes. Exceptions are only printed.
     */
    public void processSearchIntent(int dicId) {
        try {
            int idx = 0;
            List<Dic> dicList = DicData.getDicList(getActivity().getApplicationContext());
            for (Dic dic : dicList) {
                if (dic.getDictionaryId() == dicId) {
                    dicSpinner.setSelection(idx);
                    break;
                }
                idx++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When an id matches, the method returns right after selecting, so the query is set and
     * searched only when no dictionary has that id.
     */
    public void processSearchIntent(int dicId, String query) {
        int idx = 0;
        List<Dic> dicList = DicData.getDicList(getActivity().getApplicationContext());
        for (Dic dic : dicList) {
            if (dic.getDictionaryId() == dicId) {
                dicSpinner.setSelection(idx);
                return;
            }
            idx++;
        }
        textKey.setText(query);
        trySearch();
    }

    public void processSearchIntent(String query) {
        textKey.setText(query);
        trySearch();
    }

    private void trySearch() {
        // Checks the network first, then rejects an empty query. After a search it selects all the
        // text, so the next typing replaces the query.
        if (NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (StringUtil.isEmpty(textKey.getText().toString())) {
                Toast t = Toast.makeText(getActivity(), R.string.dictionary_query_is_empty, Toast.LENGTH_SHORT);
                t.show();
            } else {
                doSearch();
                textKey.selectAll();
            }
        } else {
            DialogUtil.createDialog(getActivity().getApplicationContext(), getString(R.string.fail_network));
        }
    }

    private boolean keydownHandle(int keyCode, KeyEvent event) {
        boolean retval = false;
        // Back is consumed only when the WebView has history to return to. Otherwise it returns
        // false and the caller handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) {
            browser.goBack();
            retval = true;
        }

        return retval;
    }

    /**
     * True while this tab is the one shown. It is set at creation from preferences and afterwards
     * by onFocused and onFocusLost.
     */
    boolean focused = false;

    @Override
    public void onFocused() {
        focused = true;
        syncSwipable();
    }

    @Override
    public void onFocusLost() {
        focused = false;
        syncSwipable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keydownHandle(keyCode, event);
    }

    private void onSpinnerSelected(int position) {

        // position indexes the same DicData list that filled the spinner. A null entry at that
        // position falls back to the first dictionary.
        ArrayList<Dic> dicList = DicData.getDicList(getActivity().getApplicationContext());
        if (dicList == null) {
            return;
        }
        this.currentDictionary = dicList.get(position);
        if (this.currentDictionary == null) {
            this.currentDictionary = dicList.get(0);
        }
        syncSwipable();
        textKey.setHint(this.currentDictionary.getProviderName());
        // entry that opens the dictionary sort screen instead of a dictionary
        if (this.currentDictionary.getDictionaryId() == 99999) {
            startActivity(new Intent(getActivity().getApplicationContext(), DictionarySortActivity.class));
            // After opening the sort screen the spinner returns to position 0, which fires this
            // method again. This branch does not update lastPosition or SELECTED_ID.
            dicSpinner.setSelection(0);
        } else {
            // Re-runs the search when there is a query, the autoDicChangeResearch preference is
            // on, and the position really changed. Otherwise it loads the dictionary's start page
            // and shows the browser, or, when there is no start page, loads "#" and hides the
            // browser.
            if (!StringUtil.isEmpty(textKey.getText().toString()) &&
                    PreferenceUtil.getBoolean("autoDicChangeResearch") &&
                    lastPosition != position) {
                doSearch();
            } else if (this.currentDictionary.getInitUrl() != null) {
                this.browser.loadUrl(this.currentDictionary.getInitUrl());
                showWebkit();
            } else if (this.currentDictionary.getInitUrl() == null) {
                this.browser.loadUrl("#");
                this.browser.setVisibility(View.INVISIBLE);
            }
            if (spinnerLoaded) {
                // Saving the id here is what allows load() to restore this dictionary the next
                // time the tab is created.
                PreferenceUtil.setLong("SELECTED_ID", this.currentDictionary.getDictionaryId());
            }
            spinnerLoaded = true;
            lastPosition = position;

        }
    }

    private void syncSwipable() {
        MainActivity mainActivity = (MainActivity) getActivity();
        SwipeControlViewPager viewPager = mainActivity.getViewPager();
        // The first call is always overwritten by the branch below. When focused, the pager
        // receives !swipeDisabled, so a swipe-disabled dictionary passes false. When not focused,
        // it always receives true.
        boolean swipeDisabled = this.currentDictionary.isSwipeDisabled();
        viewPager.setSwipableForDictionary(swipeDisabled);
        if (focused) {
            //반전
            viewPager.setSwipableForDictionary(!swipeDisabled);
        } else {
            viewPager.setSwipableForDictionary(true);
        }

    }

    /**
     * The dictionary is stored by its id, and the URL is whatever page the browser currently
     * shows. Both fields are cleared after inserting so the next entry starts empty.
     */
    private void submitVocaForm() {
        VocabularyVO vo = new VocabularyVO();
        // The entry records the dictionary id, the query text, the URL the browser is showing, the
        // note text, and an info value of 10.
        vo.setDicId(currentDictionary.getDictionaryId());
        vo.setQuery(textKey.getText().toString());
        vo.setUrl(browser.getUrl());
        vo.setDescription(vocaDescription.getText().toString());
        vo.setInfo(10);

        // The entry is inserted through VocabularyBO using the application context. Afterwards the
        // dictionary form is shown again in place of the vocabulary form.
        VocabularyBO vocabularyBO = new VocabularyBO(getActivity().getApplicationContext());
        vocabularyBO.insert(vo);
        this.vocaForm.setVisibility(View.GONE);
        this.dicForm.setVisibility(View.VISIBLE);
        this.textKey.setText("");
        this.vocaDescription.setText("");
    }
}

/*
 * Runs a Korean spelling check on the text in the input box and shows the corrections in the
 * result box. Text arrives by typing, the paste button, speech recognition or the clipboard on
 * resume, and each of these paths ends in requestSpellCheck. That method builds a CheckAsync task,
 * which calls SpellCheckUtil off the UI thread and passes either a correction list or an exception
 * to onResultCheck. The two check boxes exclude each other, are saved as preferences and rerun the
 * check when toggled, and they decide whether getResultViewText rewrites the checked text or lists
 * each correction. The loading dialog and the task field are shared by the request, the task
 * callbacks and the dialog's cancel button.
 */
package com.raltevio.checkkorean.activity.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.domain.DialogProcessor;
import com.raltevio.checkkorean.util.DialogUtil;
import com.raltevio.checkkorean.util.NetworkUtil;
import com.raltevio.checkkorean.util.PreferenceUtil;
import com.raltevio.checkkorean.util.SpellCheckUtil;
import com.raltevio.checkkorean.util.StringUtil;
import com.raltevio.checkkorean.util.ToastUtil;
import com.raltevio.checkkorean.vo.Correct;

import java.util.ArrayList;
import java.util.List;

/**
 * 맞춤법검사 Fragment
 */
public class GrammarTabFragment extends Fragment implements TabFragment {
	/**
	 * Preference key read by clipboardAutoCheck; a non-empty value stored under it stops the
	 * automatic clipboard check.
	 */
	private static final String CHECK_KOREAN_TYPING = "checkKoreanTyping";
	/**
	 * Preference keys for the two result-format check boxes; initMembers reads them and each box's
	 * listener rewrites them.
	 */
	private static final String GRAMMAR_ERROR_DETAIL = "GRAMMAR_ERROR_DETAIL";
	private static final String GRAMMAR_AUTO_REPLACE = "GRAMMAR_AUTO_REPLACE";
	/**
	 * Uses the older text-only clipboard API; it is fetched once in initMembers and shared by the
	 * paste, copy and auto-check paths.
	 */
	private ClipboardManager clipboard;
	private View voiceToText;

	public GrammarTabFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this call onCreateOptionsMenu would not be invoked for this fragment.
		setHasOptionsMenu(true);
		View myView = inflater.inflate(R.layout.tab_checkkorean, container, false);
		initMembers(myView);
		// Listeners are attached only after initMembers has restored the saved check box states,
		// so restoring them does not fire the listeners and start a check.
		registerListeners();
		return myView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a clipboard check may start each time the user comes back to
		// this screen.
		clipboardAutoCheck();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.xml.menu_grammar, menu);
	}
	

	/** 버튼 등 초기화 */
	private void initMembers(View myView) {
		spellOrigin = (EditText) myView.findViewById(R.id.spellOrigin);
		spellResult = (EditText) myView.findViewById(R.id.spellResult);
		checkButton = (Button) myView.findViewById(R.id.checkButton);
		clearButton = (Button) myView.findViewById(R.id.clearButton);
		pasteButton = (Button) myView.findViewById(R.id.pasteButton);
		copyButton = (Button) myView.findViewById(R.id.copyButton);
		sendButton = (Button) myView.findViewById(R.id.sendButton);
		checkAutoReplace = (CheckBox) myView.findViewById(R.id.checkAutoReplace);
		checkErrorInfo = (CheckBox) myView.findViewById(R.id.checkErrorInfo);
		clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

		checkAutoReplace.setChecked(PreferenceUtil.getBoolean("auto_replace_result"));
		
		voiceToText = myView.findViewById(R.id.voiceSearch);
		
		// This read of GRAMMAR_AUTO_REPLACE comes after the one above, so it decides the box's
		// state; with no stored value both boxes start unchecked.
		checkAutoReplace.setChecked(PreferenceUtil.getBoolean(GRAMMAR_AUTO_REPLACE, false));
		checkErrorInfo.setChecked(PreferenceUtil.getBoolean(GRAMMAR_ERROR_DETAIL, false));
	}

	
		
	

	/** 맞춤법 검사 객체 **/
	private class CheckAsync extends AsyncTask<String, Void, Void> {
		/** 맞춤법 검사 결과를 읽을 리스트 */
		List<Correct> corrects = new ArrayList<Correct>();
		/**
		 * Field initializers run when requestSpellCheck constructs the task on the UI thread, so
		 * origin holds the space-normalised input as it was before the background work began.
		 */
		String origin = spellOrigin.getText().toString();
		/** 예외 발생시 예외처리용 변수 */
		Exception e = null;

		@Override
		protected void onPreExecute() {
			createThreadAndDialog();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			try {
				// If the request throws, the list is dropped and the exception kept, so
				// onPostExecute reports the failure instead of a result.
				corrects = SpellCheckUtil.requestKO(origin);

			} catch (Exception e) {
				corrects = null;
				this.e = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread and is skipped for a task cancelled from the
			// dialog, which closes the dialog itself; recording checkedOrigin here ties the
			// rendered result to the text that was actually sent.
			loadingDialog.dismiss();
			checkedOrigin = origin;
			if (e != null) {
				onResultCheck(e);
			} else {
				onResultCheck(corrects);
			}
		}
	}

	 private EditText spellOrigin;
	 private EditText spellResult;

	 
	 private Button checkButton;
	 private Button clearButton;
	 private Button pasteButton;
	 private Button copyButton;
	 private Button sendButton;
	 
	 private CheckBox checkAutoReplace;
	 private CheckBox checkErrorInfo;

	/** 검사 중 다이얼로그 */
	private ProgressDialog loadingDialog = null;
	/** The text the finished check was sent; its corrections apply to it, not to later edits. */
	private String checkedOrigin;


	/** 분석 완료시 Thread로 부터 콜백 */
	public void onResultCheck(Object result) {
		List<Correct> corrects = new ArrayList<Correct>();
		// An exception opens an apology dialog whose OK action offers to mail the message and
		// stack trace; a list is rendered into the result box.
		if (result instanceof Exception) {
			final Exception e = (Exception) result;
			String error = e.getMessage();
			error += "\n" + StringUtil.getStackTrace(e);

			final String errorFinal = error;
			DialogUtil.createProcessDialog(getActivity(), "error", "죄송합니다. 서버 오류가 발생하여 검사에 실패하였습니다.\n" +
					"서버 복구에는 시간이 소요될 수 있음을 양해 부탁드립니다.\n\n애러 내용을 전송하여 수정에 도움을 주시겠습니까?", new DialogProcessor() {

				@Override
				public void doOk() {
					// The mail body holds the device model, manufacturer, OS release and build
					// display string, then the error text, framed by separator lines.
					StringBuffer deviceInfo = new StringBuffer();
					deviceInfo.append("\n==============\n");
					deviceInfo.append(Build.MODEL).append("\n");
					deviceInfo.append(Build.MANUFACTURER).append("\n");
					deviceInfo.append(Build.VERSION.RELEASE).append("\n");
					deviceInfo.append(Build.DISPLAY).append("\n");
					deviceInfo.append(errorFinal);
					deviceInfo.append("==============\n");

					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@app.example" });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "한글교정기 오류전송");
					emailIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo.toString());
					getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));

				}

				@Override
				public void doCancel() {
				}
			});

		} else {
			corrects = (List<Correct>) result;

			// 검사 결과가 없음...
			if (corrects.size() == 0) {
				// An empty list means no corrections came back, so a fixed message replaces any
				// earlier result.
				spellResult.setText(getString(R.string.result_nochange));
			} else {
				spellResult.setText(getResultViewText(corrects));
			}

		}

	}

	/**
	 * Reads both check boxes when the result is shown, not when the check started, and uses the
	 * corrections in list order.
	 */
	private String getResultViewText(List<Correct> corrects) {
		String origin = checkedOrigin;
		
		boolean autoReplace = checkAutoReplace.isChecked();
		boolean errorInfo = checkErrorInfo.isChecked();
		
		int index = 1;
		
		String view = "";

		if (autoReplace) {
			view = origin;
			for (Correct correct : corrects) {
				// Each correction rewrites every occurrence of its error word, and later
				// corrections work on the output of earlier ones; e.g. 'teh cat teh' with teh→the
				// becomes 'the cat the'.
				view =  view.replace(correct.errorWord, correct.replacedWord);
			} 
		} else {
			for (Correct correct : corrects) {
				// Entries are numbered from 1, e.g. '1. A  →  B', with an explanation line only
				// when details are on and the explanation is non-empty, then a blank line.
				view +=  index++ + ". " + correct.errorWord + "  →  " + correct.replacedWord + "\n";
				if (errorInfo && !StringUtil.isEmpty(correct.explanation)) {
					view += "    ☞ " + correct.explanation + "\n";
				}
				view += "\n";
			}
		}
		return view;
	}

	private final boolean clipboardChecked = false;

	/** 이벤트 리스너 등록 */
	private void registerListeners() {
		checkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				requestSpellCheck();
				
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				mgr.hideSoftInputFromWindow(spellOrigin.getWindowToken(), 0);		
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				spellOrigin.setText("");
				spellResult.setText("");
			}
		});

		pasteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both the manager and its text are checked, so an empty clipboard leaves the
				// input unchanged.
				if (clipboard != null && clipboard.getText() != null) {
					spellOrigin.setText(clipboard.getText().toString());
				}
			}
		});

		copyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clipboard.setText(spellResult.getText().toString());
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// Shares the input text, not the corrected result.
				sharingIntent.putExtra(Intent.EXTRA_TEXT, spellOrigin.getText().toString());

				startActivity(Intent.createChooser(sharingIntent, getString(R.string.checkkorean_chooseapp)));
			}
		});

		checkAutoReplace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking one format box unticks the other and clears its preference, so replace
				// mode and detail mode are never both on.
				if (isChecked) {
					checkErrorInfo.setChecked(false);
					PreferenceUtil.setBoolean(GRAMMAR_ERROR_DETAIL, false);
				}
				PreferenceUtil.setBoolean(GRAMMAR_AUTO_REPLACE, isChecked);
				
				// A toggle reruns the whole check instead of re-rendering the last result, so it
				// needs a connection like any other check.
				requestSpellCheck();
			}
		});
		
		checkErrorInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkAutoReplace.setChecked(false);
					PreferenceUtil.setBoolean(GRAMMAR_AUTO_REPLACE, false);
				}
				PreferenceUtil.setBoolean(GRAMMAR_ERROR_DETAIL, isChecked);
				
				requestSpellCheck();
			}
		});

		voiceToText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				promptSpeechInput();
			}

		});
		
		
	}

	
	

	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Asks the recognizer for free-form Korean speech.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "speek!");
		try {
			// 321: 음성 입력 요청 코드
			startActivityForResult(intent, 321);
		} catch (ActivityNotFoundException a) {
			// Reached when no app on the device handles speech recognition.
			Toast.makeText(getActivity(), "activty not found", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receiving speech input
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 321: {
			// A cancelled recognition or missing data leaves the input untouched.
			if (resultCode == Activity.RESULT_OK && null != data) {

				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				if (result.size() != 0) {
					// Only the first entry of the returned list is used.
					String text = result.get(0);
					processGrammarIntent(text);
				}
			}
			break;
		}

		}

	}

	/**
	 * 맞춤법 체크 시작
	 */
	public void processGrammarIntent(String origin) {
		// Text that StringUtil.isEmpty rejects starts no check.
		if (!StringUtil.isEmpty(origin)) {
			spellOrigin.setText(origin);
			requestSpellCheck();
		}
	}
	
	/**
	 * 맞춤법 검사 요청
	 */
	private void requestSpellCheck() {
		// replaceAll takes a regex and makes one pass over non-overlapping matches, so runs of
		// spaces are halved, not collapsed: four spaces become two. The box is rewritten before
		// the task is built so that the task captures the normalised text.
		spellOrigin.setText(spellOrigin.getText().toString().replaceAll("  ", " "));
		// Without a connection only a failure dialog is shown and no task is created.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			try {
				// An AsyncTask runs only once, so each request builds a new one; the field always
				// points to the latest task, which is the one the dialog's cancel button stops.
				checkAsync = new CheckAsync();
				checkAsync.execute();
				SpellCheckUtil.updateCheckURL();
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.createDialog(getActivity(), getString(R.string.fail_check));
				SpellCheckUtil.updateCheckURL();
			}
		} else {
			DialogUtil.createDialog(getActivity(), getString(R.string.fail_network));
		}
	}

	private AsyncTask<String, Void, Void> checkAsync;

	/**
	 * 텍스트뷰 보내기로 온 글, 검색어로 온 글을 세팅한다. 없으면 아무동작안함.
	 */
	private void checkTextSendCheck() {
		Intent intent = getActivity().getIntent();
		// Search intents carry the text in a 'body' extra and share intents carry it in
		// EXTRA_TEXT; other actions do nothing.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String body = intent.getStringExtra("body");
			if (body == null || body.length() == 0) {
				DialogUtil.createDialog(getActivity().getApplicationContext(),
						getString(R.string.checkkorean_nosentense_available));
			} else {
				spellOrigin.setText(body);
				requestSpellCheck();
			}
		} else if (Intent.ACTION_SEND.equals(intent.getAction())) {
			String body = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (body == null || body.length() == 0) {
				DialogUtil.createDialog(getActivity().getApplicationContext(),
						getString(R.string.checkkorean_nosentense_available));
			} else {
				spellOrigin.setText(body);
				requestSpellCheck();
			}
		}
	}

	/**
	 * 클립보드 자동검사를 사용중이면 클립보드 내용으로 검사를 실행한다
	 */
	private void clipboardAutoCheck() {
		try {
			// Three conditions must all hold: auto-check is enabled, showDicTabOnCreate is off and
			// the clipboard holds text; a null clipboard text throws into the empty catch, so
			// nothing happens.
			boolean autoCheckClipboard = PreferenceUtil.getBoolean("autoCheckClipboard");
			if (autoCheckClipboard && !PreferenceUtil.getBoolean("showDicTabOnCreate")
					&& clipboard.getText().length() > 0) {
				String lastTyping = PreferenceUtil.getString(CHECK_KOREAN_TYPING, "");

				// Text already stored under CHECK_KOREAN_TYPING takes priority over the clipboard,
				// and the toast says why nothing was checked.
				if (StringUtil.isEmpty(lastTyping)) {
					spellOrigin.setText(clipboard.getText());
					requestSpellCheck();
				} else {
					ToastUtil.show(getActivity(), "클립보드에 내용이 있지만 임시저장된 글이 있어 자동 검사하지 않습니다");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 검사 중 다이얼로그 생성
	 */
	private void createThreadAndDialog() {
		// A dialog still showing from an earlier request is dismissed first, so only one is ever
		// visible.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = new ProgressDialog(getActivity());

		loadingDialog.setTitle(getString(R.string.checkkorean_checkingtitle));
		loadingDialog.setMessage(getString(R.string.checkkorean_checkingmessage));
		loadingDialog.setButton(getString(R.string.checkkorean_check_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// cancel(true) interrupts the task and stops its onPostExecute, so this request
				// shows no result and the dialog is closed here instead.
				checkAsync.cancel(true);
				loadingDialog.cancel();
			}
		});
		loadingDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the host.
		return false;
	}

	@Override
	public void onFocused() {}

	@Override
	public void onFocusLost() {}

}

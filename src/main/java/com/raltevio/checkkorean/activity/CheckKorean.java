/*
 * Spell-checks Korean text that is typed, pasted, handed over by intent or taken from the
 * clipboard, and shows the corrections in a second box. Each check collapses double spaces and
 * then runs a CheckAsync task, which calls SpellCheckUtil.requestKO off the UI thread behind a
 * cancelable progress dialog. When the task finishes, onResultCheck either offers to mail the
 * error or renders the corrections through getResultViewText. The two checkboxes exclude each
 * other and choose the rendering: the corrected sentence, a numbered list, or the list with
 * explanations. The input is saved to preferences on pause and restored on resume.
 */
package com.raltevio.checkkorean.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.domain.DialogProcessor;
import com.raltevio.checkkorean.util.CtxUtil;
import com.raltevio.checkkorean.util.DialogUtil;
import com.raltevio.checkkorean.util.NetworkUtil;
import com.raltevio.checkkorean.util.PreferenceUtil;
import com.raltevio.checkkorean.util.SpellCheckUtil;
import com.raltevio.checkkorean.util.StringUtil;
import com.raltevio.checkkorean.util.ToastUtil;
import com.raltevio.checkkorean.vo.Correct;

import java.util.ArrayList;
import java.util.List;

public class CheckKorean extends Activity {
	/**
	 * Preference key under which the input box's text is saved on pause and read back on resume
	 * and by clipboardAutoCheck.
	 */
	private final static String CHECK_KOREAN_TYPING = "checkKoreanTyping";
	private ProgressDialog loadingDialog = null;
	private EditText spellOrigin;
	private EditText spellResult;
	private ClipboardManager clipboard;


	private Button checkButton;
	private Button clearButton;
	private Button pasteButton;
	private Button copyButton;
	private Button sendButton;
	
	private CheckBox checkAutoReplace;
	private CheckBox checkErrorInfo;
	
	private InputMethodManager imm;
	
	/**
	 * The most recently started check; the progress dialog's cancel button cancels this task.
	 */
	private AsyncTask<String, Void, Void> checkAsync;
	private Context ctx;
	private final boolean clipboardChecked = false;
	/** The text the finished check was sent; its corrections apply to it, not to later edits. */
	private String checkedOrigin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.tab_checkkorean);
		initMembers();
		registerListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		CtxUtil.setKeepScreenOn(CheckKorean.this);
		// The saved draft is restored first, so text handed over in the intent, or taken from the
		// clipboard, replaces it and the input box shows the text that is checked. The intent is
		// then cleared, so a later resume keeps what has been typed since.
		String lastTyping = PreferenceUtil.getString(CHECK_KOREAN_TYPING, "");
		if (!StringUtil.isEmpty(lastTyping)) {
			spellOrigin.setText(lastTyping);
		}
		checkTextSendCheck();
		setIntent(new Intent());
		clipboardAutoCheck();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard and saves the current input as the draft that onResume restores, so
		// leaving the screen keeps what was typed.
		imm.hideSoftInputFromWindow(spellOrigin.getWindowToken(), 0);
		PreferenceUtil.setString(CHECK_KOREAN_TYPING, spellOrigin.getText().toString());
	}

	private void createThreadAndDialog() {
		// Dismisses any dialog still showing from an earlier check before a new one is made, so
		// overlapping checks leave one dialog on screen.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = new ProgressDialog(ctx);
		loadingDialog.setTitle(getString(R.string.checkkorean_checkingtitle));
		loadingDialog.setMessage(getString(R.string.checkkorean_checkingmessage));
		loadingDialog.setButton(getString(R.string.checkkorean_check_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling with interruption means AsyncTask skips onPostExecute, so a cancelled
				// check shows no result.
				checkAsync.cancel(true);
				loadingDialog.cancel();
			}
		});
		loadingDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// When this activity is hosted inside a parent activity, the parent builds the menu.
		if (getParent() != null) {
			return getParent().onCreateOptionsMenu(menu);
		}

		return true;
	}

	private void requestSpellCheck() {
		// Collapses each pair of spaces to one in a single pass, so four spaces become two, not
		// one. This runs before the task is built, so CheckAsync captures the collapsed text.
		spellOrigin.setText(spellOrigin.getText().toString().replaceAll("  ", " "));
		// Without a network the check is not started and an error dialog is shown instead.
		if (NetworkUtil.isNetworkAvailable(this)) {
			try {
				checkAsync = new CheckAsync().execute();
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.createDialog(this, getString(R.string.fail_check));
			}
		} else {
			DialogUtil.createDialog(this, getString(R.string.fail_network));
		}
	}

	private void initMembers() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		spellOrigin = (EditText) findViewById(R.id.spellOrigin);
		spellResult = (EditText) findViewById(R.id.spellResult);
		checkButton = (Button) findViewById(R.id.checkButton);
		clearButton = (Button) findViewById(R.id.clearButton);
		pasteButton = (Button) findViewById(R.id.pasteButton);
		copyButton = (Button) findViewById(R.id.copyButton);
		sendButton = (Button) findViewById(R.id.sendButton);
		checkAutoReplace = (CheckBox) findViewById(R.id.checkAutoReplace);
		checkErrorInfo = (CheckBox) findViewById(R.id.checkErrorInfo);
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The auto-replace preference is applied first, and defaultCheckResultType may then check
		// one box. This runs before registerListeners, so setting the boxes here starts no check.
		checkAutoReplace.setChecked(PreferenceUtil.getBoolean("auto_replace_result"));
		if (PreferenceUtil.getString("defaultCheckResultType", "").equals("sentence")) {
			checkAutoReplace.setChecked(true);
		} else if (PreferenceUtil.getString("defaultCheckResultType", "").equals("detail")) {
			checkErrorInfo.setChecked(true);
		}
	}

	public void onResultCheck(Object result) {
		List<Correct> corrects = new ArrayList<Correct>();

		// A failed check offers to mail the error. On OK the message carries the device model,
		// manufacturer, OS release and build display, plus the exception's message and stack
		// trace.
		if (result instanceof Exception) {
			Exception e = (Exception)result;
			String error = e.getMessage();
			error += "\n" + StringUtil.getStackTrace(e);
			final String errorFinal = error;
			DialogUtil.createProcessDialog(ctx, "error", "죄송합니다. 서버 오류가 발생하여 검사에 실패하였습니다.\n" +
					"서버 복구에는 일정 시간이 소요될 수 있음을 양해 부탁드립니다.\n\n" +
					"애러 내용을 전송하여 수정에 도움을 주시겠습니까?", new DialogProcessor() {

				public void doOk() {
					StringBuffer deviceInfo = new StringBuffer();
					deviceInfo.append("불편을 드려 죄송합니다. 서버 복구에는 시간이 조금 걸릴ㄹ 수 도 있습니다.");
					deviceInfo.append("많은 양해 부탁드립니다.");
					deviceInfo.append("\n==============\n");
					deviceInfo.append(Build.MODEL).append("\n");
					deviceInfo.append(Build.MANUFACTURER).append("\n");
					deviceInfo.append(Build.VERSION.RELEASE).append("\n");
					deviceInfo.append(Build.DISPLAY).append("\n");
					deviceInfo.append(errorFinal);
					deviceInfo.append("==============\n");
					
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "한글교정기 오류전송");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo.toString());
                    ctx.startActivity(Intent.createChooser(emailIntent, "Send mail..."));   
				}

				public void doCancel() {}
			});
		}else {
			corrects = (List<Correct>)result;
			// An empty list means there is nothing to correct, so a no-change message is shown
			// instead of a blank result.
			if (corrects.size() == 0) {
				spellResult.setText(getString(R.string.result_nochange));
				return;
			} else {
			spellResult.setText(getResultViewText(corrects));
		}
		}

	}

	private String getResultViewText(List<Correct> corrects) {
		// Works on the text the check was sent, not on later edits to the box; the checkboxes are
		// read at render time to pick the format.
		String origin = checkedOrigin;
		boolean autoReplace = checkAutoReplace.isChecked();
		boolean errorInfo = checkErrorInfo.isChecked();
		String view = "";
		int i = 1;
		if (autoReplace) {
			// Each errorWord is replaced everywhere it occurs, in list order, and later
			// corrections see earlier replacements. Example: "teh cat teh" with teh→the gives "the
			// cat the".
			view = origin;
			for (Correct correct : corrects) {
				view = view.replace(correct.errorWord, correct.replacedWord);
			}
		} else {
			for (Correct correct : corrects) {
				// Builds one numbered entry per correction, such as "1. teh  →  the", adds the
				// explanation only in detail mode and only when it is non-empty, then ends with a
				// blank line between entries.
				view += i++ + ". " + correct.errorWord + "  →  " + correct.replacedWord + "\n";
				if (errorInfo && !StringUtil.isEmpty(correct.explanation)) {
					view += "    ☞ " + correct.explanation + "\n";
				}
				view += "\n";
			}
		}

		return view;
	}

	private void registerListeners() {
		checkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				requestSpellCheck();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
				// Paste does nothing when the clipboard service or its text is missing.
				if (clipboard == null || clipboard.getText() == null) {
					return;
				}
				spellOrigin.setText(clipboard.getText().toString());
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
				sharingIntent.putExtra(Intent.EXTRA_TEXT, spellOrigin.getText().toString());
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.checkkorean_chooseapp)));
			}
		});
		// The two boxes exclude each other: checking one unchecks the other, which fires that
		// box's listener and its own check request too. Each toggle re-runs the check so the
		// result is redrawn in the new format.
		checkAutoReplace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkErrorInfo.setChecked(false);
				}
				requestSpellCheck();
			}
		});
		checkErrorInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkAutoReplace.setChecked(false);
				}
				requestSpellCheck();
			}
		});
		
	}

	/**
	 * Reads the SEARCH, SPELLCHECK or SEND text of the intent that launched this activity.
	 */
	private void checkTextSendCheck() {
		String sAction = "";
		String sText = "";		
		
		Intent i = getIntent();

		sAction = i.getAction();
		// SEARCH and the app's SPELLCHECK action read the "body" extra, and SEND reads EXTRA_TEXT.
		// Missing or empty text shows a dialog; other actions leave the box unchanged.
		if (Intent.ACTION_SEARCH.equals(sAction) || "com.raltevio.checkkorean.SPELLCHECK".equals(sAction)) {
			sText = i.getStringExtra("body");
			if (sText == null || sText.length() == 0) {
				DialogUtil.createDialog(ctx, getString(R.string.checkkorean_nosentense_available));
			} else {
				spellOrigin.setText(sText);
				requestSpellCheck();
			}
		} else if (Intent.ACTION_SEND.equals(sAction)) {
			sText = i.getStringExtra(Intent.EXTRA_TEXT);
			if (sText == null || sText.length() == 0) {
				DialogUtil.createDialog(ctx, getString(R.string.checkkorean_nosentense_available));
			} else {
				spellOrigin.setText(sText);
				requestSpellCheck();
			}
			
		}
	}
	
	private void clipboardAutoCheck() {
		try {
			// Runs only when automatic clipboard checking is enabled and the dictionary tab is not
			// set to open first. A non-empty saved draft wins over the clipboard, and then only a
			// toast is shown.
			boolean autoCheckClipboard = PreferenceUtil.getBoolean("autoCheckClipboard");
			if (autoCheckClipboard) {
				if (PreferenceUtil.getBoolean("showDicTabOnCreate")) return;
				// A clipboard with no text makes getText() null; the resulting exception, like any
				// other here, is caught and the auto check is skipped.
				if (clipboard.getText().length() > 0) {
					String lastTyping = PreferenceUtil.getString(CHECK_KOREAN_TYPING, "");
					if (!StringUtil.isEmpty(lastTyping)) {
						ToastUtil.show(CheckKorean.this, "클립보드에 내용이 있지만 임시저장된 글이 있어 자동 검사하지 않습니다");
						return;
					}
					spellOrigin.setText(clipboard.getText());
					requestSpellCheck();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Field initializers run when new CheckAsync() executes on the UI thread, so origin holds the
	 * input text at that moment; only the request itself runs in doInBackground.
	 */
	private class CheckAsync extends AsyncTask<String, Void, Void> {
		List<Correct> corrects = new ArrayList<Correct>();
		String origin = spellOrigin.getText().toString();
		Exception e = null;
		
		@Override
		protected void onPreExecute () {
			createThreadAndDialog();
		}

		@Override
		protected Void doInBackground(String... noUse) {
			try {
				corrects = SpellCheckUtil.requestKO(origin);
			} catch (Exception e) {
				// A failure is kept in e and reported from onPostExecute, because the UI may be
				// touched only on the main thread.
				corrects = null;
				this.e = e;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			loadingDialog.dismiss();
			// Recorded before rendering so getResultViewText applies the corrections to the text
			// they were computed for.
			checkedOrigin = origin;
			if (e != null) 
				onResultCheck(e);
			else 
				onResultCheck(corrects);
		}
	}
}

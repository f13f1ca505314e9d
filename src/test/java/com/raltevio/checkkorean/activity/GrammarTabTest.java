/*
 * Exercises the spelling tab, page 0 of MainActivity. Text is put in spellOrigin, a check is
 * started by the check button or by a checkbox, and the result is read from spellResult through
 * checkResult. Tests that expect corrections call startSpeller first. The one that does not
 * expects an error dialog offering a mail report, and another removes the network to get the
 * offline dialog. Checkbox states and the draft under checkKoreanTyping last across launches, and
 * a resumed activity checks clipboard text only when autoCheckClipboard is set and no draft is
 * saved.
 */
package com.raltevio.checkkorean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltevio.checkkorean.AppTestBase;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class GrammarTabTest extends AppTestBase {
	/**
	 * Holds two misspellings, 몇일 then 됬다, so the numbered corrections can be checked against their
	 * order in the text.
	 */
	private static final String TEXT = "오늘 몇일이야? 숙제 다 됬다";

	/**
	 * Clears the result before clicking so a result left from an earlier check cannot be taken for
	 * this one.
	 */
	private static String check(View screen, String text) {
		((TextView) screen.findViewById(R.id.spellResult)).setText("");
		((TextView) screen.findViewById(R.id.spellOrigin)).setText(text);
		screen.findViewById(R.id.checkButton).performClick();
		return checkResult(screen);
	}

	@Test
	public void listsCorrectionsInTextOrder() throws Exception {
		startSpeller();
		View screen = page(launchMain(new Intent()), 0);
		// Each correction reads "n. wrong  →  right" with two spaces around the arrow and a blank
		// line after it; text with no errors gives a message rather than an empty result.
		assertEquals("1. 몇일  →  며칠\n\n2. 됬다  →  됐다\n\n", check(screen, TEXT));
		assertEquals("고칠 곳이 없습니다", check(screen, "오늘 며칠이야?"));
	}

	@Test
	public void boxesShowExplanationsOrCorrectedTextAndAreRemembered() throws Exception {
		startSpeller();
		View screen = page(launchMain(new Intent()), 0);
		TextView result = (TextView) screen.findViewById(R.id.spellResult);
		((TextView) screen.findViewById(R.id.spellOrigin)).setText(TEXT);

		((CheckBox) screen.findViewById(R.id.checkErrorInfo)).setChecked(true);
		assertEquals("1. 몇일  →  며칠\n    ☞ '몇 일'이 아니라 '며칠'이 표준어입니다.\n\n"
				+ "2. 됬다  →  됐다\n    ☞ '되었다'가 줄어든 말은 '됐다'로 적습니다.\n\n", checkResult(screen));

		// Cleared again so the next result read comes from the auto-replace check.
		result.setText("");
		((CheckBox) screen.findViewById(R.id.checkAutoReplace)).setChecked(true);
		// Auto-replace gives back the whole text with each correction applied in place, and
		// turning it on unticks the explanation box, so the two boxes do not stay on together.
		assertEquals("오늘 며칠이야? 숙제 다 됐다", checkResult(screen));
		assertFalse(((CheckBox) screen.findViewById(R.id.checkErrorInfo)).isChecked());

		// A fresh launch shows the same box states, so they are saved and not only held by the
		// views.
		View again = page(launchMain(new Intent()), 0);
		assertTrue(((CheckBox) again.findViewById(R.id.checkAutoReplace)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkErrorInfo)).isChecked());
	}

	@Test
	public void serverErrorOffersAMailReport() {
		MainActivity activity = launchMain(new Intent());
		((TextView) page(activity, 0).findViewById(R.id.spellOrigin)).setText(TEXT);
		page(activity, 0).findViewById(R.id.checkButton).performClick();
		// Without startSpeller the check fails; the test waits for a dialog titled error because
		// it has not appeared by the time the click returns.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted work from the button click before the started activity is read.
		idleFor(0);
		// The positive button starts a chooser that wraps an ACTION_SEND mail whose body contains
		// the exception text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("한글교정기 오류전송", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Exception"));
	}

	@Test
	public void noNetworkShowsTheNetworkDialog() {
		MainActivity activity = launchMain(new Intent());
		// A null active network makes the check show the offline dialog instead of sending the
		// text.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		page(activity, 0).findViewById(R.id.checkButton).performClick();
		assertEquals("네트워크에 연결되어 있지 않습니다",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void clearPasteCopyAndShare() {
		MainActivity activity = launchMain(new Intent());
		View screen = page(activity, 0);
		TextView origin = (TextView) screen.findViewById(R.id.spellOrigin);
		TextView result = (TextView) screen.findViewById(R.id.spellResult);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		// Copy takes the result text, not the original, and paste writes the clipboard into the
		// original box.
		result.setText("결과");
		screen.findViewById(R.id.copyButton).performClick();
		assertEquals("결과", clipboard.getText().toString());
		screen.findViewById(R.id.pasteButton).performClick();
		assertEquals("결과", origin.getText().toString());

		// Share also sends the result text, wrapped in a chooser.
		screen.findViewById(R.id.sendButton).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("결과", share.getStringExtra(Intent.EXTRA_TEXT));

		// Clear empties both the original and the result.
		screen.findViewById(R.id.clearButton).performClick();
		assertEquals("", origin.getText().toString());
		assertEquals("", result.getText().toString());
	}

	@Test
	public void voiceInputIsChecked() throws Exception {
		startSpeller();
		MainActivity activity = launchMain(new Intent());
		page(activity, 0).findViewById(R.id.voiceSearch).performClick();
		// The voice button starts speech recognition, and the returned text is checked with no
		// press of the check button.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("숙제 다 됬다"))));
		assertEquals("1. 됬다  →  됐다\n\n", checkResult(page(activity, 0)));
	}

	@Test
	public void clipboardIsCheckedOnResumeWhenSetAndNoDraftIsSaved() throws Exception {
		startSpeller();
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setText("설겆이 했다");
		View off = page(launchMain(new Intent()), 0);
		idleFor(0);
		assertEquals("", ((TextView) off.findViewById(R.id.spellOrigin)).getText().toString());

		PreferenceUtil.setBoolean("autoCheckClipboard", true);
		// A saved draft under checkKoreanTyping blocks the automatic check even with the setting
		// on, and a toast says why.
		PreferenceUtil.setString("checkKoreanTyping", "임시 글");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idleFor(0);
		assertEquals("클립보드에 내용이 있지만 임시저장된 글이 있어 자동 검사하지 않습니다", ShadowToast.getTextOfLatestToast());
		View screen = page(controller.get(), 0);
		assertEquals("", ((TextView) screen.findViewById(R.id.spellOrigin)).getText().toString());

		// Clearing the draft and resuming makes the clipboard text get checked, so the check also
		// runs on resume, not only at creation.
		PreferenceUtil.setString("checkKoreanTyping", "");
		controller.pause().resume();
		assertEquals("1. 설겆이  →  설거지\n\n", checkResult(screen));
	}
}

/*
 * Drives the CheckKorean screen through each way text reaches it: SpellCheck.request from
 * elsewhere, shared text, a saved draft and the clipboard. It also covers the preferences that
 * pick the result form. Results are read with checkResult after the local SpellServer answers.
 * Auto replace shows the corrected sentence, the error-info box adds an explanation line under
 * each numbered correction, and the plain form lists only the corrections.
 */
package com.raltevio.checkkorean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltevio.checkkorean.AppTestBase;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.SpellCheck;
import com.raltevio.checkkorean.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CheckKoreanTest extends AppTestBase {

	@Test
	public void textHandedOverWithSpellCheckRequestIsChecked() throws Exception {
		startSpeller();
		Application app = RuntimeEnvironment.getApplication();
		// SpellCheck.request starts an activity with the SPELLCHECK action, which the manifest
		// must resolve to CheckKorean.
		SpellCheck.request(app, "숙제 다 됬다");
		Intent handed = shadowOf(app).getNextStartedActivity();
		assertEquals("com.raltevio.checkkorean.SPELLCHECK", handed.getAction());
		assertEquals(CheckKorean.class.getName(), app.getPackageManager().resolveActivity(handed, 0).activityInfo.name);

		CheckKorean screen = Robolectric.buildActivity(CheckKorean.class, handed).setup().get();
		assertEquals("1. 됬다  →  됐다\n\n", checkResult(screen.getWindow().getDecorView()));
	}

	@Test
	public void sharedTextIsCheckedWithTheChosenBox() throws Exception {
		startSpeller();
		PreferenceUtil.setBoolean("auto_replace_result", true);
		// A draft is stored as well, so the test shows that the shared text takes its place in the
		// input.
		PreferenceUtil.setString("checkKoreanTyping", "임시 글");
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "오늘 몇일이야?");
		ActivityController<CheckKorean> controller = Robolectric.buildActivity(CheckKorean.class, send).setup();
		CheckKorean screen = controller.get();
		assertEquals("오늘 며칠이야?", checkResult(screen.getWindow().getDecorView()));
		TextView origin = (TextView) screen.findViewById(R.id.spellOrigin);
		assertEquals("오늘 몇일이야?", origin.getText().toString());
		origin.setText("오늘 몇일이야? 숙제");
		// After the user edits the text, a pause and resume must keep that text and not bring back
		// the shared text or the draft.
		controller.pause().resume();
		assertEquals("오늘 몇일이야? 숙제", origin.getText().toString());

		((TextView) screen.findViewById(R.id.spellResult)).setText("");
		((CheckBox) screen.findViewById(R.id.checkErrorInfo)).setChecked(true);
		// Once the result is cleared and the error-info box is ticked, the result must fill again,
		// now with the explanation line.
		assertEquals("1. 몇일  →  며칠\n    ☞ '몇 일'이 아니라 '며칠'이 표준어입니다.\n\n",
				checkResult(screen.getWindow().getDecorView()));
	}

	@Test
	public void theDefaultResultFormChecksItsBox() throws Exception {
		startSpeller();
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "오늘 몇일이야?");
		// On creation, 'detail' ticks the error-info box and 'sentence' ticks the auto-replace
		// box.
		PreferenceUtil.setString("defaultCheckResultType", "detail");
		CheckKorean detail = Robolectric.buildActivity(CheckKorean.class, send).setup().get();
		assertTrue(((CheckBox) detail.findViewById(R.id.checkErrorInfo)).isChecked());
		assertEquals("1. 몇일  →  며칠\n    ☞ '몇 일'이 아니라 '며칠'이 표준어입니다.\n\n",
				checkResult(detail.getWindow().getDecorView()));

		PreferenceUtil.setString("defaultCheckResultType", "sentence");
		CheckKorean sentence = Robolectric.buildActivity(CheckKorean.class, send).setup().get();
		assertTrue(((CheckBox) sentence.findViewById(R.id.checkAutoReplace)).isChecked());
		assertEquals("오늘 며칠이야?", checkResult(sentence.getWindow().getDecorView()));
	}

	@Test
	public void withoutTheAppInstalledOpensTheStoreSearch() {
		Application app = RuntimeEnvironment.getApplication();
		// Removing the app's own package makes SpellCheck.request fall back to a store search by
		// package name.
		shadowOf(app.getPackageManager()).removePackage("com.raltevio.checkkorean");
		SpellCheck.request(app, "글");
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=com.raltevio.checkkorean", store.getDataString());
	}

	@Test
	public void draftIsKeptAcrossPauseAndClipboardIsCheckedWhenSet() throws Exception {
		startSpeller();
		ActivityController<CheckKorean> controller = Robolectric.buildActivity(CheckKorean.class).setup();
		TextView origin = (TextView) controller.get().findViewById(R.id.spellOrigin);
		origin.setText("임시 글");
		// A pause and resume must keep the typed draft.
		controller.pause().resume();
		assertEquals("임시 글", origin.getText().toString());

		// With clipboard checking on, a new screen still shows a saved draft instead of the
		// clipboard. Only after the draft is emptied and the empty state is saved by a pause does
		// a new screen check the clipboard text.
		PreferenceUtil.setBoolean("autoCheckClipboard", true);
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setText("설겆이 했다");
		CheckKorean fresh = Robolectric.buildActivity(CheckKorean.class).setup().get();
		assertEquals("임시 글", ((TextView) fresh.findViewById(R.id.spellOrigin)).getText().toString());
		origin.setText("");
		controller.pause();
		CheckKorean clipboardChecked = Robolectric.buildActivity(CheckKorean.class).setup().get();
		assertEquals("1. 설겆이  →  설거지\n\n", checkResult(clipboardChecked.getWindow().getDecorView()));
	}
}

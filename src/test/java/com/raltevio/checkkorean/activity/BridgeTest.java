/*
 * Checks that the bridge activities forward shared, searched or handed-over text to MainActivity,
 * and that the text lands on the right tab and is checked or searched. Each bridge must finish
 * itself and start MainActivity; the forwarded intent then goes to a fresh or an already running
 * MainActivity.
 */
package com.raltevio.checkkorean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.raltevio.checkkorean.AppTestBase;
import com.raltevio.checkkorean.Dic;
import com.raltevio.checkkorean.DicData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BridgeTest extends AppTestBase {

	private static Intent forwarded(Class<? extends Activity> bridge, Intent intent) {
		Activity activity = Robolectric.buildActivity(bridge, intent).setup().get();
		// A bridge must finish as soon as it has started MainActivity.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void sharedTextOpensTheGrammarTabAndIsChecked() throws Exception {
		startSpeller();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "할께요");
		MainActivity activity = launchMain(forwarded(BridgeGrammarActivity.class, send));
		idleFor(1000);
		assertEquals(0, activity.getViewPager().getCurrentItem());
		// The expected text depends on what the SpellServer started above answers for this input.
		assertEquals("1. 할께  →  할게\n\n", checkResult(page(activity, 0)));
	}

	@Test
	public void searchedTextOpensTheDictionaryTabAndIsSearched() {
		ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
		// The search goes through newIntent to this running activity, after its dictionaries have
		// loaded.
		DictionaryTabTest.awaitDictionaries(running.get());
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra("body", "사과");
		running.newIntent(forwarded(BridgeDictActivity.class, search));
		idleFor(1000);
		MainActivity activity = running.get();
		assertEquals(1, activity.getViewPager().getCurrentItem());
		Dic first = DicData.getDicList(activity).get(0);
		// The address is the first dictionary's URL followed by the UTF-8 percent-encoding of 사과.
		assertEquals(first.getUrl() + "%EC%82%AC%EA%B3%BC", DictionaryTabTest.loaded(activity));
	}

	@Test
	public void handedOverTextWaitsUntilItsTabIsMade() throws Exception {
		startSpeller();
		Intent grammar = new Intent().putExtra("initTab", "grammar").putExtra("text", "할께요");
		// The activity is only created and stays hidden for a second of looper time, so the
		// handed-over text must wait until the page exists and the activity is shown.
		ActivityController<MainActivity> hidden = Robolectric.buildActivity(MainActivity.class, grammar).create();
		idleFor(1000);
		MainActivity activity = hidden.start().resume().visible().get();
		idleFor(1000);
		assertEquals("1. 할께  →  할게\n\n", checkResult(page(activity, 0)));

		// Repeats the same sequence for the dictionary tab, which also waits for the dictionary
		// list.
		Intent dict = new Intent().putExtra("initTab", "dict").putExtra("text", "사과");
		hidden = Robolectric.buildActivity(MainActivity.class, dict).create();
		idleFor(1000);
		activity = hidden.start().resume().visible().get();
		DictionaryTabTest.awaitDictionaries(activity);
		idleFor(1000);
		Dic first = DicData.getDicList(activity).get(0);
		assertEquals(first.getUrl() + "%EC%82%AC%EA%B3%BC", DictionaryTabTest.loaded(activity));
	}
}

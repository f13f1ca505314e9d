/*
 * Drives the dictionary tab of MainActivity under Robolectric, and the other test classes reuse
 * its static helpers. The helpers open the tab, wait for the spinner's adapter, pick a dictionary
 * by id, type and search a word, and read back the URL the page's WebView was last asked to load.
 * Each test checks one behaviour through them: the search URL built from the chosen dictionary,
 * the start page and pager swiping, the choice kept across a restart, back through the page
 * history, voice search, and searching again when the dictionary changes.
 */
package com.raltevio.checkkorean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltevio.checkkorean.AppTestBase;
import com.raltevio.checkkorean.Dic;
import com.raltevio.checkkorean.DicData;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictionaryTabTest extends AppTestBase {

	/** Opens the app on the dictionary tab once its spinner is filled. */
	static MainActivity openDictionaryTab() {
		return openDictionaryTab(Robolectric.buildActivity(MainActivity.class).setup());
	}

	/**
	 * Takes an already set-up controller so a caller can keep it and later pause, stop and destroy
	 * the same activity; selecting tab 1 is not enough on its own because the spinner is filled
	 * later.
	 */
	static MainActivity openDictionaryTab(ActivityController<MainActivity> controller) {
		MainActivity activity = controller.get();
		activity.getActionBar().getTabAt(1).select();
		awaitDictionaries(activity);
		return activity;
	}

	/** Waits until the dictionary tab has filled its spinner. */
	static void awaitDictionaries(MainActivity activity) {
		// Waits on the adapter rather than a fixed delay; a caller that reads the spinner before
		// this returns may find it empty.
		final Spinner spinner = (Spinner) page(activity, 1).findViewById(R.id.dicSpinner);
		waitFor(() -> spinner.getAdapter() != null);
	}

	/** Chooses a dictionary in the spinner as a user would, and returns it. */
	static Dic choose(MainActivity activity, final int dicId) {
		// Uses the spinner position equal to the dictionary's index in the list DicData returns,
		// so it relies on the spinner showing dictionaries in that same order.
		List<Dic> dics = DicData.getDicList(activity);
		for (int i = 0; i < dics.size(); i++) {
			if (dics.get(i).getDictionaryId() == dicId) {
				((Spinner) page(activity, 1).findViewById(R.id.dicSpinner)).setSelection(i);
				// setSelection returns before the app stores the choice, so this waits until
				// SELECTED_ID holds the id; later steps then see the new dictionary.
				waitFor(() -> PreferenceUtil.getLong("SELECTED_ID") == dicId);
				return dics.get(i);
			}
		}
		// An id absent from the list fails the test at once rather than leaving the previous
		// dictionary chosen.
		throw new AssertionError("no dictionary " + dicId);
	}

	/**
	 * Returns whatever the WebView last loaded after the click, which stays the previous URL when
	 * the search loads nothing, as the empty-word check relies on.
	 */
	static String search(MainActivity activity, String word) {
		View screen = page(activity, 1);
		((TextView) screen.findViewById(R.id.textKey)).setText(word);
		screen.findViewById(R.id.btnSearch).performClick();
		return loaded(activity);
	}

	static String loaded(MainActivity activity) {
		// Reads the shadow's record of loadUrl calls, so it shows what the app asked to load even
		// though Robolectric fetches nothing.
		return shadowOf((WebView) page(activity, 1).findViewById(R.id.webkit)).getLastLoadedUrl();
	}

	@Test
	public void searchesTheChosenDictionaryWithTheEncodedWord() {
		MainActivity activity = openDictionaryTab();
		Dic korean = choose(activity, 0);
		// The word is appended percent-encoded as UTF-8: 사 is EC 82 AC and 과 is EA B3 BC, giving
		// the six escapes.
		assertEquals(korean.getUrl() + "%EC%82%AC%EA%B3%BC", search(activity, "사과"));
		choose(activity, 4);
		// Here the space becomes a plus, and the expected URL carries the query parameter twice.
		assertEquals("http://m.frdic.naver.com/search.nhn?query=pomme+rouge&query=pomme+rouge",
				search(activity, "pomme rouge"));

		// An empty word shows a toast and loads nothing, so the last loaded URL is still the pomme
		// rouge search.
		search(activity, "");
		assertEquals("검색어를 입력해주세요", ShadowToast.getTextOfLatestToast());
		assertEquals("http://m.frdic.naver.com/search.nhn?query=pomme+rouge&query=pomme+rouge", loaded(activity));
	}

	@Test
	public void startPageAndSwipingFollowTheDictionary() {
		MainActivity activity = openDictionaryTab();
		Dic chinese = choose(activity, 2);
		// Choosing dictionary 2 loads its start page without a search, and while it is shown the
		// pager does not swipe.
		assertEquals(chinese.getInitUrl(), loaded(activity));
		assertFalse(activity.getViewPager().isSwipable());

		// Swiping comes back on tab 0 and goes off again on returning to tab 1 while dictionary 2
		// is still chosen.
		activity.getActionBar().getTabAt(0).select();
		assertTrue(activity.getViewPager().isSwipable());
		activity.getActionBar().getTabAt(1).select();
		assertFalse(activity.getViewPager().isSwipable());

		// Choosing dictionary 1 turns swiping back on, so the block depends on the dictionary
		// shown, not on the tab alone.
		choose(activity, 1);
		assertTrue(activity.getViewPager().isSwipable());
	}

	@Test
	public void theChosenDictionaryComesBackAfterARestart() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Dic japanese = choose(openDictionaryTab(controller), 3);
		// Tears the first activity down fully so the relaunch reads only what was saved.
		controller.pause().stop().destroy();

		MainActivity again = launchMain(new Intent());
		assertEquals(1, again.getViewPager().getCurrentItem());
		final Spinner spinner = (Spinner) page(again, 1).findViewById(R.id.dicSpinner);
		// The restored selection is awaited rather than asserted at once; equals compares it with
		// the Dic taken from the list.
		waitFor(() -> japanese.equals(spinner.getSelectedItem()));
		assertFalse(again.getViewPager().isSwipable());
	}

	@Test
	public void backGoesBackInThePageHistory() {
		MainActivity activity = openDictionaryTab();
		WebView browser = (WebView) page(activity, 1).findViewById(R.id.webkit);
		// Two entries make b the current page and a the one to go back to.
		shadowOf(browser).pushEntryToHistory("http://a.example/");
		shadowOf(browser).pushEntryToHistory("http://b.example/");
		// True means the key was handled; with history left, back moves the WebView to a and shows
		// no exit toast.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://a.example/", browser.getUrl());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aVoiceResultIsSearched() {
		MainActivity activity = openDictionaryTab();
		Dic english = choose(activity, 1);
		page(activity, 1).findViewById(R.id.voiceSearch).performClick();
		// The voice button starts recognition for a result, and its language follows the chosen
		// dictionary, en-US for dictionary 1.
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("en-US", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		// Returns a one-item result list as a recognizer would, and that word is searched with the
		// chosen dictionary.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("apple"))));
		assertEquals(english.getUrl() + "apple", loaded(activity));
	}

	@Test
	public void changingTheDictionarySearchesAgainWhenThatIsSet() {
		MainActivity activity = openDictionaryTab();
		choose(activity, 1);
		search(activity, "apple");
		// With the setting unset, switching to dictionary 9 does not search apple again; the last
		// loaded URL is "#".
		choose(activity, 9);
		assertEquals("#", loaded(activity));

		// With autoDicChangeResearch on, choosing dictionary 17 searches apple, the word still in
		// the box, at once.
		PreferenceUtil.setBoolean("autoDicChangeResearch", true);
		Dic cambridge = choose(activity, 17);
		assertEquals(cambridge.getUrl() + "apple", loaded(activity));
	}
}

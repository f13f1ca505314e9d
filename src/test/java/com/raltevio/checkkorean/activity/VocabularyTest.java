/*
 * Covers the vocabulary list. save searches a word on the dictionary tab, opens the save form,
 * types a note and adds it, after which the word appears on tab 2 with its URL, note and points.
 * The list tests read items and build rows from the adapter, then tap row controls to rate,
 * reorder, delete and open words in the tab's own WebView. Back is checked to step through that
 * page's history first, then return to the list, then exit on a second press. The last test runs
 * the same flow in the standalone VocabularyActivity, with a word inserted through VocabularyBO.
 */
package com.raltevio.checkkorean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltevio.checkkorean.AppTestBase;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.bo.VocabularyBO;
import com.raltevio.checkkorean.vo.VocabularyVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VocabularyTest extends AppTestBase {

	/**
	 * Searches first because the form does not open without a word; the form must be visible after
	 * the first click and gone again after adding.
	 */
	private static void save(MainActivity activity, String word, String note) {
		DictionaryTabTest.search(activity, word);
		View form = page(activity, 1);
		form.findViewById(R.id.btnVocaForm).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.vocaForm).getVisibility());
		((TextView) form.findViewById(R.id.vocaDescription)).setText(note);
		form.findViewById(R.id.btnVocaAdd).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.vocaForm).getVisibility());
	}

	private static ListView list(MainActivity activity) {
		return (ListView) page(activity, 2).findViewById(R.id.vocaList);
	}

	private static VocabularyVO item(MainActivity activity, int position) {
		return (VocabularyVO) list(activity).getAdapter().getItem(position);
	}

	/** A row of the list, as the list shows it. */
	private static View row(MainActivity activity, int position) {
		// Builds a fresh row on each call, so after any reorder or change the test asks for rows
		// again rather than reusing earlier ones.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	@Test
	public void aSavedWordIsListedWithItsNoteAndTenPoints() {
		MainActivity activity = DictionaryTabTest.openDictionaryTab();
		DictionaryTabTest.choose(activity, 1);
		save(activity, "apple", "사과");
		// The URL loaded by the search is the one the entry must keep.
		String page = DictionaryTabTest.loaded(activity);

		// Read from a fresh activity, so the word was stored and not only held in the first
		// activity's list.
		MainActivity again = launchMain(new Intent());
		again.getActionBar().getTabAt(2).select();
		assertEquals(1, list(again).getAdapter().getCount());
		View row = row(again, 0);
		assertEquals("apple", ((TextView) row.findViewById(R.id.vocaQuery)).getText().toString());
		assertEquals("10", ((TextView) row.findViewById(R.id.vocaPoint)).getText().toString());
		// Tapping the word reveals its note beneath it.
		row.findViewById(R.id.vocaQuery).performClick();
		TextView note = (TextView) row.findViewById(R.id.vocaDescription);
		assertEquals(View.VISIBLE, note.getVisibility());
		assertEquals("사과", note.getText().toString());
		assertEquals(page, item(again, 0).getUrl());
	}

	@Test
	public void theListOrdersRatesDeletesAndOpensWords() {
		MainActivity activity = DictionaryTabTest.openDictionaryTab();
		DictionaryTabTest.choose(activity, 1);
		save(activity, "banana", "");
		save(activity, "apple", "사과");
		save(activity, "cherry", "");
		activity.getActionBar().getTabAt(2).select();
		// The default order puts the newest word first, and a word saved with an empty note shows
		// a placeholder message.
		assertEquals("cherry", item(activity, 0).getQuery());
		assertEquals("메모가 없습니다", ((TextView) row(activity, 0).findViewById(R.id.vocaDescription)).getText().toString());

		// banana, saved first, is third, and its menu button shows the point controls.
		View banana = row(activity, 2);
		banana.findViewById(R.id.vocaShowMenu).performClick();
		assertEquals(View.VISIBLE, banana.findViewById(R.id.vocaMenuContainer).getVisibility());
		// Raising the points switches the order to points; banana goes from 10 to 11 and moves to
		// the top.
		banana.findViewById(R.id.vocaPointUp).performClick();
		assertTrue(((RadioButton) page(activity, 2).findViewById(R.id.orderby_point)).isChecked());
		assertEquals("banana", item(activity, 0).getQuery());
		assertEquals(11, item(activity, 0).getInfo());
		// Fetched again at its new position: two decreases take banana to 9, below the others' 10,
		// so it drops to the end.
		banana = row(activity, 0);
		banana.findViewById(R.id.vocaPointDown).performClick();
		banana.findViewById(R.id.vocaPointDown).performClick();
		assertEquals("banana", item(activity, 2).getQuery());

		// Alphabetical order puts apple first and cherry last, and deleting apple leaves two words
		// with banana first.
		page(activity, 2).findViewById(R.id.orderby_alphabetical).performClick();
		assertEquals("apple", item(activity, 0).getQuery());
		assertEquals("cherry", item(activity, 2).getQuery());
		row(activity, 0).findViewById(R.id.vocaDelete).performClick();
		assertEquals(2, list(activity).getAdapter().getCount());
		assertEquals("banana", item(activity, 0).getQuery());

		// Opening a word loads its saved URL in the tab's own browser and swaps the list for the
		// browser.
		String saved = item(activity, 0).getUrl();
		row(activity, 0).findViewById(R.id.vocaGotoDic).performClick();
		WebView browser = (WebView) page(activity, 2).findViewById(R.id.vocaBrowser);
		assertEquals(saved, shadowOf(browser).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.vocaBrowserSet).getVisibility());
		assertEquals(View.GONE, page(activity, 2).findViewById(R.id.vocaListSet).getVisibility());

		// With saved and then c in the history, back in the page returns to saved, and since the
		// page handles it, no exit toast is shown.
		shadowOf(browser).pushEntryToHistory(saved);
		shadowOf(browser).pushEntryToHistory("http://c.example/");
		backInPage(activity, browser);
		assertEquals(saved, browser.getUrl());
		assertNotEquals("뒤로 버튼을 한 번 더 누르면 종료됩니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormDoesNotOpenWithoutAWord() {
		MainActivity activity = DictionaryTabTest.openDictionaryTab();
		page(activity, 1).findViewById(R.id.btnVocaForm).performClick();
		assertEquals("검색어를 입력해주세요", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page(activity, 1).findViewById(R.id.vocaForm).getVisibility());
	}

	/**
	 * Sends a down and an up event, as a real key press does, through the activity's normal
	 * dispatch.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Back pressed while the page has focus: its key listener gets each event first, the screen
	 * the rest.
	 */
	private static void backInPage(Activity activity, WebView page) {
		// Reads the key listener the app set on the WebView from View's private fields, because
		// View has no getter for it; this depends on those field names in the Android version
		// Robolectric runs.
		View.OnKeyListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			// Follows the platform order: when the listener returns false for an event, the
			// activity gets that event.
			if (!listener.onKey(page, KeyEvent.KEYCODE_BACK, event)) {
				activity.dispatchKeyEvent(event);
			}
		}
	}

	@Test
	public void vocabularyScreenOrdersAndGoesBackStepByStep() {
		VocabularyVO word = new VocabularyVO();
		word.setQuery("apple");
		word.setUrl("http://a.example/");
		// Inserted before the screen starts, so the list holds one word on first load.
		new VocabularyBO(RuntimeEnvironment.getApplication()).insert(word);
		VocabularyActivity activity = Robolectric.buildActivity(VocabularyActivity.class).setup().get();
		// Checking points order unchecks date order, as buttons in one radio group do.
		activity.findViewById(R.id.orderby_point).performClick();
		assertTrue(((RadioButton) activity.findViewById(R.id.orderby_point)).isChecked());
		assertFalse(((RadioButton) activity.findViewById(R.id.orderby_date)).isChecked());
		ListView list = (ListView) activity.findViewById(R.id.vocaList);
		assertEquals("apple", ((VocabularyVO) list.getAdapter().getItem(0)).getQuery());

		list.getAdapter().getView(0, null, list).findViewById(R.id.vocaGotoDic).performClick();
		WebView browser = (WebView) activity.findViewById(R.id.vocaBrowser);
		// Three entries leave c as the current page.
		for (String url : new String[] { "http://a.example/", "http://b.example/", "http://c.example/" }) {
			shadowOf(browser).pushEntryToHistory(url);
		}
		// Back through the page goes to b, and a back sent to the activity goes to a, so the
		// screen also steps through the history.
		backInPage(activity, browser);
		assertEquals("http://b.example/", browser.getUrl());
		back(activity);
		assertEquals("http://a.example/", browser.getUrl());
		// With no earlier page, back hides the browser and shows the list again.
		backInPage(activity, browser);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vocaListSet).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.vocaBrowserSet).getVisibility());
		// On the list, the first back shows the exit toast without finishing, and the second back
		// finishes the activity.
		back(activity);
		assertEquals("뒤로 버튼을 한 번 더 누르면 종료됩니다", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}
}

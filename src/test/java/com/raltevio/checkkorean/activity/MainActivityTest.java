/*
 * Covers the frame of MainActivity: three action-bar tabs kept in step with a ViewPager, the last
 * tab reopened after a restart, leaving by a second back press or by the menu-key dialog, and the
 * settings menu item. Pager swiping is tested against both the enable_swipe preference and the
 * dictionary shown on the dictionary tab. dragLeft sends a full touch drag, so swiping goes
 * through the pager's own touch handling rather than setCurrentItem.
 */
package com.raltevio.checkkorean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.raltevio.checkkorean.AppTestBase;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestBase {

	@Test
	public void opensThreeTabsOverThePager() {
		MainActivity activity = launchMain(new Intent());
		ActionBar bar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(3, bar.getTabCount());
		assertEquals("맞춤법", bar.getTabAt(0).getText());
		assertEquals("사전", bar.getTabAt(1).getText());
		assertEquals("단어장", bar.getTabAt(2).getText());

		// Tab and pager are linked both ways: selecting a tab moves the pager, and moving the
		// pager selects the tab.
		bar.getTabAt(2).select();
		assertEquals(2, activity.getViewPager().getCurrentItem());
		activity.getViewPager().setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
	}

	@Test
	public void theLastTabReopens() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		first.get().getActionBar().getTabAt(2).select();
		// Destroyed fully so the next launch depends only on what was saved.
		first.pause().stop().destroy();

		MainActivity again = launchMain(new Intent());
		assertEquals(2, again.getViewPager().getCurrentItem());
		assertEquals(2, again.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity activity = launchMain(new Intent());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back returns true and leaves the activity running; a second back right after
		// it finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuOpensSettingsAndMenuKeyAsksToExit() {
		MainActivity activity = launchMain(new Intent());
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The menu key asks for confirmation in a dialog, and its positive button finishes the
		// activity once the posted click has run.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("종료하시겠습니까?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(activity.isFinishing());
	}

	/** Drags a finger from right to left across the pager and returns the page it then shows. */
	private static int dragLeft(ViewPager pager) {
		// All events share one down time, as MotionEvent needs for a single gesture.
		long down = SystemClock.uptimeMillis();
		// Along the top edge: Robolectric reports the tool buttons as scrollable sideways.
		float y = 2;
		// Starts 10 pixels in from the right edge and moves a fifth of the width per step; with a
		// width of 500 the moves reach 390, 290, 190 and 90, and the finger lifts at 10.
		int width = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width - 10, y, 0));
		for (int step = 1; step <= 4; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
					width - 10 - step * width / 5, y, 0));
		}
		// The 10 ms steps give the drag its speed; the current item is read once the up event has
		// been handled.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, y, 0));
		return pager.getCurrentItem();
	}

	@Test
	public void swipingFollowsTheSettingAndTheShownDictionary() {
		// Swiping is off before setup, so the first drag stays on page 0.
		PreferenceUtil.setBoolean("enable_swipe", false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals(0, dragLeft(activity.getViewPager()));

		PreferenceUtil.setBoolean("enable_swipe", true);
		// A pause and resume is enough to turn swiping on, so the preference is read again on
		// resume.
		controller.pause().resume();
		assertEquals(1, dragLeft(activity.getViewPager()));
		DictionaryTabTest.awaitDictionaries(activity);
		// With dictionary 2 chosen the drag stays on page 1, and with dictionary 1 it moves on to
		// page 2.
		DictionaryTabTest.choose(activity, 2);
		assertEquals(1, dragLeft(activity.getViewPager()));
		DictionaryTabTest.choose(activity, 1);
		assertEquals(2, dragLeft(activity.getViewPager()));
	}
}

package com.raltevio.checkkorean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.KeyEvent;

import com.raltevio.checkkorean.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

	@Test
	public void opensThreeTabsOverThePager() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(3, bar.getTabCount());
		assertEquals("맞춤법", bar.getTabAt(0).getText());
		assertEquals("사전", bar.getTabAt(1).getText());
		assertEquals("단어장", bar.getTabAt(2).getText());
		assertEquals(3, activity.getViewPager().getAdapter().getCount());
	}
}

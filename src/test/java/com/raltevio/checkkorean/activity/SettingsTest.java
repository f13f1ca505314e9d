/*
 * Tests SettingsActivity, DictionarySortActivity and VolumeControlActivity directly. The click
 * helper taps a settings row by position and returns the next intent started, so positions 3 to 11
 * are tied to the row order of the settings list. The sort tests check that a tapped dictionary
 * moves to the top, and that the new order is kept and reaches the dictionary tab's spinner,
 * including when the saved order names an id with no dictionary. The volume test checks that the
 * seek bar and the music stream follow each other both ways.
 */
package com.raltevio.checkkorean.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltevio.checkkorean.AppTestBase;
import com.raltevio.checkkorean.Dic;
import com.raltevio.checkkorean.DicData;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestBase {

	/** Clicks the settings row at that position and returns what it started. */
	private static Intent click(SettingsActivity settings, int position) {
		// Rows 3 to 5 start nothing, so their effects are read from preferences or from the dialog
		// rather than from this return value.
		shadowOf(settings.getListView()).performItemClick(position);
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void eachPreferenceStartsWhatItNames() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, 3);
		// Row 3 sets autoDicChangeResearch to true; row 4 sets enable_swipe to false, and the
		// default of true means an unset key fails the check.
		assertTrue(PreferenceUtil.getBoolean("autoDicChangeResearch"));
		click(settings, 4);
		assertFalse(PreferenceUtil.getBoolean("enable_swipe", true));
		click(settings, 5);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choices).clickOnItem(1);
		// The list posts its dismiss to the dialog's window, which Robolectric leaves unattached.
		choices.dismiss();
		// Runs the posted work so the choice is stored before it is read: picking the second item
		// stores "detail" under defaultCheckResultType.
		idleFor(0);
		assertEquals("detail", PreferenceUtil.getString("defaultCheckResultType", ""));
		assertEquals(DictionarySortActivity.class.getName(), click(settings, 6).getComponent().getClassName());
		assertEquals(VolumeControlActivity.class.getName(), click(settings, 7).getComponent().getClassName());
		// Row 8 shares a text through a chooser, rows 9 and 10 open store pages, and row 11 wraps
		// a mail with one fixed recipient in a chooser.
		Intent share = click(settings, 8).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("맞춤법교정과 모든사전이"));
		assertEquals("market://details?id=com.raltevio.checkkorean", click(settings, 9).getDataString());
		assertEquals("market://details?id=com.raltevio.donate.usd10", click(settings, 10).getDataString());
		Intent mail = click(settings, 11).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "developer@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	private static String firstRow(Activity sort) {
		ListView list = (ListView) sort.findViewById(android.R.id.list);
		// Builds row 0 straight from the adapter, so no layout pass is needed; its dicId view
		// holds the dictionary id as text.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.dicId)).getText().toString();
	}

	@Test
	public void aTappedDictionaryMovesToTheTopAndTheOrderLasts() {
		DictionarySortActivity sort = Robolectric.buildActivity(DictionarySortActivity.class).setup().get();
		// Taken before the click, so it is the dictionary at position 3 in the order as it stands.
		Dic moved = DicData.getDicList(sort).get(3);
		shadowOf(sort.getListView()).performItemClick(3);
		assertEquals(String.valueOf(moved.getDictionaryId()), firstRow(sort));

		// A fresh sort screen and DicData both put the moved dictionary first, so the order is
		// stored and not only held in memory.
		Activity again = Robolectric.buildActivity(DictionarySortActivity.class).setup().get();
		assertEquals(String.valueOf(moved.getDictionaryId()), firstRow(again));
		assertEquals(moved, DicData.getDicList(again).get(0));

		// The dictionary tab's spinner follows the same stored order.
		MainActivity main = DictionaryTabTest.openDictionaryTab();
		assertEquals(moved, ((Spinner) page(main, 1).findViewById(R.id.dicSpinner)).getAdapter().getItem(0));
	}

	@Test
	public void aSavedIdNoLongerInTheCatalogueIsSkipped() {
		// The saved order names id 99, which has no dictionary; the list built from it must hold
		// no null for that id, and moving a dictionary must still work.
		PreferenceUtil.setString("dicOrderPref2", ",99,2");
		DictionarySortActivity sort = Robolectric.buildActivity(DictionarySortActivity.class).setup().get();
		assertFalse(DicData.getDicList(sort).contains(null));
		Dic moved = DicData.getDicList(sort).get(3);
		shadowOf(sort.getListView()).performItemClick(3);
		assertEquals(String.valueOf(moved.getDictionaryId()), firstRow(sort));
	}

	@Test
	public void theSeekBarAndVolumeKeysKeepTheMusicVolumeInStep() {
		VolumeControlActivity screen = Robolectric.buildActivity(VolumeControlActivity.class).setup().get();
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.volume);
		// The bar's range equals the music stream's maximum, so each progress value is one volume
		// step.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		bar.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Changes the volume outside the screen; releasing a volume key makes the screen move the
		// bar to the stream's volume, 2.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		screen.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(2, bar.getProgress());
	}
}

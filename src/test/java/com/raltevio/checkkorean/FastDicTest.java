/*
 * Tests the quick-launch notification that FastDicService posts. Turning the setting on starts the
 * service, and the notification's buttons open MainActivity on the grammar tab or on one
 * dictionary. Boot or app start restart the service only when fast_dic_enabled is true. The
 * notification's RemoteViews are inflated to reach real buttons.
 */
package com.raltevio.checkkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltevio.checkkorean.activity.MainActivity;
import com.raltevio.checkkorean.activity.SettingsActivity;
import com.raltevio.checkkorean.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

public class FastDicTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private Notification shown() {
		// Looks the notification up by id 123; null means none is shown.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123);
	}

	private static void clickFastDicCheckbox(SettingsActivity settings) {
		ListView list = settings.getListView();
		shadowOf(list).performItemClick(0);
	}

	@Test
	public void theSettingShowsTheQuickButtonsInTheSavedOrderAndRemovesThem() {
		DicData.getDicList(app);
		// Moves the seventh dictionary to the front, so the buttons must follow the saved order
		// rather than the default one.
		DicData.changeOrder(app, 6, 0);
		List<Dic> dics = DicData.getDicList(app);

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		clickFastDicCheckbox(settings);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(FastDicService.class.getName(), start.getComponent().getClassName());
		// Builds the service from the intent the settings screen started, then gives it one start
		// command, which posts the notification.
		ServiceController<FastDicService> service = Robolectric.buildService(FastDicService.class, start).create().startCommand(0, 1);

		ViewGroup buttons = (ViewGroup) shown().contentView.apply(app, new FrameLayout(app));
		// One grammar button comes first, then five dictionary buttons; button i shows entry i - 1
		// of the reordered list, so the moved dictionary appears at button 1.
		assertEquals(6, buttons.getChildCount());
		assertEquals("맞춤법", label(buttons, 0));
		assertEquals("grammar", click(buttons, 0).getStringExtra("initTab"));
		for (int i = 1; i < 6; i++) {
			Dic dic = dics.get(i - 1);
			assertEquals(dic.getFastDicString(), label(buttons, i));
			Intent open = click(buttons, i);
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("dict", open.getStringExtra("initTab"));
			assertEquals(dic.getDictionaryId(), open.getIntExtra("dicId", -1));
		}

		// A second click turns the setting off and must stop the service; destroying the
		// controller then runs onDestroy, which must remove the notification.
		clickFastDicCheckbox(settings);
		assertEquals(FastDicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertNull(shown());
	}

	private static String label(ViewGroup buttons, int i) {
		return ((TextView) buttons.getChildAt(i).findViewById(R.id.statusbar_item_label)).getText().toString();
	}

	private Intent click(ViewGroup buttons, int i) {
		buttons.getChildAt(i).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aDictionaryButtonOpensThatDictionary() {
		PreferenceUtil.setBoolean("fast_dic_enabled", true);
		Robolectric.buildService(FastDicService.class).create().startCommand(0, 1);
		ViewGroup buttons = (ViewGroup) shown().contentView.apply(app, new FrameLayout(app));
		// Button 3 is the third dictionary, since button 0 is grammar.
		Intent open = click(buttons, 3);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		idleFor(1000);
		assertEquals(1, activity.getViewPager().getCurrentItem());
		Spinner spinner = (Spinner) activity.findViewById(R.id.dicSpinner);
		// The spinner may be filled after start-up, so the test waits until its selection has the
		// id the button sent.
		waitFor(() -> ((Dic) spinner.getSelectedItem()).getDictionaryId() == open.getIntExtra("dicId", -1));
	}

	@Test
	public void bootAndAppStartBringItBackOnlyWhenEnabled() {
		// With the setting off, neither the boot broadcast nor a MainActivity start may start the
		// service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Robolectric.buildActivity(MainActivity.class).setup();
		idleFor(1500);
		assertNull(shadowOf(app).getNextStartedService());

		// With it on, each path must start FastDicService; getNextStartedService removes each
		// entry it returns, so the later assertion checks the start that MainActivity made.
		PreferenceUtil.setBoolean("fast_dic_enabled", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idleFor(0);
		assertEquals(FastDicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class).setup();
		idleFor(1500);
		assertEquals(FastDicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}

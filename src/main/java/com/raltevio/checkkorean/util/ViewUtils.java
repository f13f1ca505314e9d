package com.raltevio.checkkorean.util;

import android.content.Context;
import android.util.Log;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

public class ViewUtils {
	private static final String TAG = "ViewUtils";

	/**
	 * Makes the action bar show its overflow menu even on devices that have a menu key.
	 */
	public static void getOverflowMenu(Context context) {
		try {
			ViewConfiguration config = ViewConfiguration.get(context);
			// The field is private to the framework; where it does not exist, the exception is
			// logged and nothing changes.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			Log.e(TAG, "getOverflowMenu", e);
		}
	}
}

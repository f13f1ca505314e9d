/*
 * Static wrappers over one SharedPreferences kept in a static field; init must run before any
 * getter or setter, or they throw NullPointerException.
 */
package com.raltevio.checkkorean.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default SharedPreferences, the same store the settings screen writes.
 */
public class PreferenceUtil {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(String key) {
		// A key that was never set reads as false.
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		// commit writes synchronously, so the value is stored before the setter returns.
		prefs.edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Returns -1 when nothing is stored under the key.
	 */
	public static long getLong(String key) {
		return prefs.getLong(key, -1);
	}

	public static void setLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}

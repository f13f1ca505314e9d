/*
 * Reports whether the device runs Ice Cream Sandwich (API 14) or later; callers use it to gate
 * FastDicService.
 */
package com.raltevio.checkkorean.activity;

import android.os.Build;

public class VersionUtil {
 
	public static boolean isNewerThanICS() {
		// Build.VERSION_CODES ==>
		// http://developer.android.com/reference/android/os/Build.VERSION_CODES.html#ICE_CREAM_SANDWICH

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		} else {
			return false;
		}
	}
}

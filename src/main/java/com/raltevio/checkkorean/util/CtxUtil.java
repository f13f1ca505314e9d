/*
 * Two context helpers: one keeps an activity's screen on, and one tests whether a package is
 * installed.
 */
package com.raltevio.checkkorean.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

public class CtxUtil {
	private static final String DONATE_PACKAGE = "com.raltevio.donate.usd10";

	public static void setKeepScreenOn(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * True when the donation app is installed.
	 */
	public static boolean donateInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that becomes false.
			context.getPackageManager().getPackageInfo(DONATE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

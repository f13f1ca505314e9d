/*
 * Sends text to the app that handles the SPELLCHECK action. If that package is not installed, it
 * opens a market search for the package instead. Otherwise it starts the action with the caller's
 * package name and the text as extras, using a new task because the context passed in may not be
 * an activity.
 */
package com.raltevio.checkkorean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class SpellCheck {
	private static String CHECK_KOREAN_PACKAGE = "com.raltevio.checkkorean";
	private static String CHECK_KOREAN_ACTION = "com.raltevio.checkkorean.SPELLCHECK";

	public static void request(Context context, String body) {
		try {
			context.getPackageManager().getApplicationInfo(CHECK_KOREAN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
	        launchMarket(context);
	        return;
        }
		
		Intent launch = new Intent(CHECK_KOREAN_ACTION);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launch.putExtra("from", context.getPackageName());
		launch.putExtra("body", body);
		
		context.startActivity(launch);
	}
	
    private static void launchMarket(Context context) {
	    Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
	    marketLaunch.setData(Uri.parse("market://search?q=" + CHECK_KOREAN_PACKAGE));
	    marketLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(marketLaunch);
    }
}

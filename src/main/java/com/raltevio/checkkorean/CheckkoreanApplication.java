/*
 * Runs once when the process starts: it sets up the overflow menu, initialises PreferenceUtil and
 * starts IgawCommon with this application, then creates a single Volley request queue and exposes
 * it and the application context through static fields.
 */
package com.raltevio.checkkorean;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.igaworks.IgawCommon;
import com.raltevio.checkkorean.util.PreferenceUtil;
import com.raltevio.checkkorean.util.ViewUtils;

public class CheckkoreanApplication extends Application {
	private static final String TAG = "CheckkoreanApplication";
	static RequestQueue queue = null;
	public static Context context = null;
	@Override
	public void onCreate() {
		super.onCreate();

		ViewUtils.getOverflowMenu(getApplicationContext());
		PreferenceUtil.init(this);
		IgawCommon.startApplication(this);
		
		queue = Volley.newRequestQueue(this);
		context = this;
	}

	/**
	 * Returns null if called before onCreate has assigned the queue.
	 */
	public static RequestQueue getRequestQueue() {
		return queue;
	}
}

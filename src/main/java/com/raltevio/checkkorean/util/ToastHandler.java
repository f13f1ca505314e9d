package com.raltevio.checkkorean.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows msg.obj as a toast of length msg.arg1 on the looper it was built on.
 */
public class ToastHandler extends Handler {
	private final Context context;

	public ToastHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a String, and arg1 must be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast.makeText(context, (String) msg.obj, msg.arg1).show();
	}
}

/*
 * Wraps the text in a Message for a new ToastHandler, with the text in obj and a seconds value in
 * arg1.
 */
package com.raltevio.checkkorean.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ToastUtil {
    private static final int GUIDE_SHOW_DELAY = 0;
    private static final int GUIDE_SHOW_SECONDS = 1;


    public static void show(Context ctx, String message) {
        Handler toastHandler = new ToastHandler(ctx);
        Message msg = toastHandler.obtainMessage();
        msg.obj = message;
        msg.arg1 = GUIDE_SHOW_SECONDS;
        // A zero delay still queues the message for the handler's looper rather than running it
        // inside this call.
        toastHandler.sendMessageDelayed(msg, GUIDE_SHOW_DELAY);
    }
}

/*
 * For any broadcast it receives, starts FastDicService only when VersionUtil.isNewerThanICS() is
 * true and the "fast_dic_enabled" preference is true (false when unset); otherwise it only logs.
 */
package com.raltevio.checkkorean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raltevio.checkkorean.activity.VersionUtil;
import com.raltevio.checkkorean.util.PreferenceUtil;

public class FastDicLaunchEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
		Log.d("FastDicLaunchEventReceiver", "onReceive");
    	if (VersionUtil.isNewerThanICS() && PreferenceUtil.getBoolean("fast_dic_enabled", false)) {
    		Log.d("FastDicLaunchEventReceiver", "startService");
    		
    		context.startService(new Intent(context, FastDicService.class));
    	}
    }
}

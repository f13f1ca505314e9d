package com.raltevio.checkkorean;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the quick-launch notification shown while it runs, and removes it when stopped.
 */
public class FastDicService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FastDicUIGenerator.getInstance(getApplicationContext()).tryShowFastLaunch();
		// START_STICKY has the system restart the service after killing it, and the restart shows
		// the notification again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		FastDicUIGenerator.getInstance(getApplicationContext()).hideFastLaunch();
		super.onDestroy();
	}
}

package com.eltator.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltator.mobile.log.Log;
import com.tencent.smtt.sdk.QbSdk;

/**
 * Loads the X5 web core in the background, so that the pay web pages open faster; stops itself
 * when the core has been loaded.
 */
public class AdvanceLoadX5Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		QbSdk.preInit(getApplicationContext(), new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {
			}

			@Override
			public void onViewInitFinished(boolean isX5) {
				Log.i("AdvanceLoadX5Service", "x5 view init finished, x5 core: " + isX5);
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}
}

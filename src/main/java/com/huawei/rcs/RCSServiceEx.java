/*
 * Abstract Service base that logs its lifecycle, asks for a sticky restart after being killed and
 * returns null on bind, without going to the foreground.
 */
package com.huawei.rcs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class RCSServiceEx extends Service {

	private static final String TAG = "RCSServiceEx";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		Log.d(TAG, "onStartCommand");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}

/*
 * Abstract Service base that goes to the foreground on create with notification id 1, asks to be
 * restarted after being killed through START_STICKY, and refuses binding by returning null.
 */
package com.huawei.rcs;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 服务基类，业务基于此类做相关功能定制
 */
public abstract class RCSService extends Service {

	private static final String TAG = "RCSService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		startForeground(1, new Notification());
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

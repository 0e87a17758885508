/*
 * Runs one status fetch per start while holding a partial wake lock. onStart sends the
 * ConnectRequest held by ConnectManager, with this service as the callback, only when
 * settings.getInt(0) equals 2; otherwise it stops at once. A reply that has any count raises a
 * status notification, but only while the app is not in the foreground. The skip branch,
 * onComplete and onFailure each stop the service and release the lock.
 */
package cn.com.prinofen.connect.uni.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.connect.uni.callback.ResultCallback;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.manager.ConnectRequest;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.model.StatusMessage;

public class StatusMessageService extends WakeLockService implements ResultCallback {

//当有最新的状态通知到来，而且当前应用程序没有处于前端。发布一个最新的状态通知消息。
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onComplete(int type, Object responseObject) {
		RequestResult result = (RequestResult) responseObject;
		try {
			Log.d("StatusMessageService","Service RUN");
			StatusMessage msg = (StatusMessage) result;
			if (msg.hasAnyCount() && !PrinofenApplication.getInstance().isForeground()) {
				ConnectManager.getInstance().notifyStatusMessage(msg);
			}
		}
		finally {
			// Placed in finally so that a reply which fails the cast to StatusMessage still stops
			// the service and frees the wake lock.
			stopSelf();
			releaseWakeLock();
		}
	}

	@Override
	public void onFailure(int failureType, ConnectException2 failureException) {
		failureException.printStackTrace();
		stopSelf();
		releaseWakeLock();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		acquireWakeLock();
		if(ConnectManager.getInstance() != null && ConnectManager.getInstance().getSettings() != null && ConnectManager.getInstance().getSettings().getInt(0) == 2) {
			ConnectRequest connectRequest = ConnectManager.getInstance().getConnectRequest();
			ConnectManager.getInstance().beginRequest();
			connectRequest.send(this);
			ConnectManager.getInstance().endRequest();
		} else {
			stopSelf();
			releaseWakeLock();
		}
	}

}

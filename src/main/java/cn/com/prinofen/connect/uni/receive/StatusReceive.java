/*
 * Starts StatusMessageService by explicit class whenever a broadcast reaches this receiver; the
 * incoming intent's action and extras are not read or passed on.
 */
package cn.com.prinofen.connect.uni.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.prinofen.connect.uni.service.StatusMessageService;

/**
 * 接收广播后启动状态消息服务 StatusMessageService。
 */
public class StatusReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("StatusReceive", "Start StatusReceive");
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(context, StatusMessageService.class);
		context.startService(serviceIntent);
	}



}

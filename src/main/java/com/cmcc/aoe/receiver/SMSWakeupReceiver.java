package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.ds.AoiGwInfo;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.store.AoeServiceInfo;
import com.cmcc.aoe.store.PushAppRegistry;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil;
import com.cmcc.aoe.util.ServiceUtil;

import java.io.Serializable;
import java.util.List;

public class SMSWakeupReceiver extends BroadcastReceiver {
	private static final String TAG = "SMSWakeupReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		final String logTag = "[Received wake up message] SMS port = 16860";
		Log.showTestInfo(TAG, logTag);

		if (ServiceUtil.isServiceRunning(context)) {
			context.sendBroadcast(new Intent("com.leadtone.aoe.sms.reconnection"));
			Log.w(TAG, "send broadcast ");
		} else {
			if (NetworkUtil.isNetworkAvailable(context)) {
				Log.showTestInfo(TAG, "Network availble");
				ServiceUtil.registerServices(context);
				List<AoeServiceInfo> aoeList = PushAppRegistry.getInstance(context).getApps();
				if (aoeList.size() > 0) {
					if (aoeList.get(0).getPackageName()
							.equals(context.getPackageName())) {
						AoiGwInfo aoiGwInfo = AoiPushSetting.readAoiGwInfo(context);
						String aoiGwHost = aoiGwInfo.host;
						String aoiGwPort = aoiGwInfo.port;
						String passkey = AoiPushSetting.readAoiGwPasskey(context);
						if (aoiGwHost == null || aoiGwPort == null || passkey == null) {
							return;
						}
						ServiceUtil.startService(context, aoeList.get(0).getPackageName(), aoeList.get(0).getServiceName());
						
						Intent svc_msg = new Intent("com.cmcc.aoe.service.ServiceRestartDone");
						svc_msg.putExtra("rebind_aoe_version", (Serializable) aoeList.get(0));
						context.sendBroadcast(svc_msg);
						Log.w(TAG, "on Receiver start service");
					}

				}
			}else{
				Log.showTestInfo(TAG, "Network is not availble server don't run");
			}
			
		}
		abortBroadcast();
	}
}

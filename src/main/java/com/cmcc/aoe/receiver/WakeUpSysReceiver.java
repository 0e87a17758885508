package com.cmcc.aoe.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.aoi.AoiGwConnection;
import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil;
import com.cmcc.aoe.util.ServiceUtil;
import com.leadtone.gegw.aoi.protocol.ACT;
import com.leadtone.gegw.aoi.protocol.factory.BaseFactory;

public class WakeUpSysReceiver extends BroadcastReceiver {
	
	private final static String TAG="WakeUpSysReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.showTestInfo(TAG, "onReceive " + intent.getStringExtra("com.leadtone.aoe.prod.wakeupsys"));
		AoiGwConnection aoiGwConnection=AoiGwConnection.instance;
		String action=intent.getAction();
		if("com.leadtone.aoe.prod.wakeupsys".equals(action)){
			if (aoiGwConnection!=null) {
				ACT act=new ACT();
				act.setMSEQ(BaseFactory.getM_SEQ());
				aoiGwConnection.sendMessageOrWake(act, null);
				final String HEAR_KEY="heart";
				HeartbeatMessage heart = new HeartbeatMessage();
				heart.setKey(HEAR_KEY);
				heart.setTimestamp(ServiceUtil.getFutureTimestamp());
				GatewayRegistry.getInstance(aoiGwConnection.context2).remove(HEAR_KEY);
				GatewayRegistry.getInstance(aoiGwConnection.context2).add(heart);
				// repeating heartbeat timeout alarm
				Intent i = new Intent("com.leadtone.aoe.prod.wakeupsys.timeout");
				i.putExtra("com.leadtone.aoe.prod.wakeupsys.timeout", HEAR_KEY);
				aoiGwConnection.heartAlarmIntent = PendingIntent.getBroadcast(aoiGwConnection.context2, 0, i, 0);
				aoiGwConnection.heartAlarm = (AlarmManager) aoiGwConnection.context2.getSystemService(Context.ALARM_SERVICE);
				aoiGwConnection.heartAlarm.cancel(aoiGwConnection.heartAlarmIntent);
				aoiGwConnection.heartAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+ aoiGwConnection.heartTimeout, aoiGwConnection.heartTimeout, aoiGwConnection.heartAlarmIntent);
			}
		}else if("com.leadtone.aoe.nocard.sleep".equals(action)){
			if (AoeDataHub.instance.getManager().getState()!=ConnectionState.AOI_GW_DATA_CONNECTION_OPEN) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					AoeDataHub.instance.setState(ConnectionState.AOI_GW_REGING);
				}else{
					AoeDataHub.instance.setState(ConnectionState.AOI_GW_REG_TIMEOUT);
				}
				Intent closedState=new Intent("com.leadtone.aoe.nocard.sleep.closed");
				context.sendBroadcast(closedState);
			}
			Log.showTestInfo(TAG, "<<<<<<<<<onReceive>>>>>>>>> sleep");
		}
	}

}

/*
 * Restarts the background service on a connectivity-change broadcast, but only when the
 * running-services list shows no service with the PrinofenService class name. The static check is
 * public, so other code can call it directly.
 */
package cn.com.prinofen.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;

import java.util.List;

/**
 * 重连接的广播
 * 
 */
public class AgainBroadcastReceiver extends BroadcastReceiver {

	private final String tag = "AgainBroadcastReceiver";

    private App app;

	@Override
	public void onReceive(Context context, Intent intent) {
        app = (App)context.getApplicationContext();
		// Only connectivity changes trigger anything; any other action delivered here is ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			if (!isServiceRunning(context)) {
                app.startPrinofenService(intent);
				PrinofenLog.log(tag, "启动成功");
			}
		}
	}

	/**
	 * PrinofenService 是否正在运行
	 */
	public static boolean isServiceRunning(Context context) {
		boolean isRun = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> list = am
				.getRunningServices(Integer.MAX_VALUE);
		// Stops at the first running service whose class name matches, so a match anywhere in the
		// list gives true.
		for (RunningServiceInfo info : list) {
			if ("cn.com.prinofen.service.PrinofenService".equals(info.service.getClassName())) {
				isRun = true;
				PrinofenLog.log("AgainBroadcastReceiver", "service 在运行");
				break;
			}
		}
		return isRun;
	}

}

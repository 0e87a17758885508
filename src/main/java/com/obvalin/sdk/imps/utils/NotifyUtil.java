/*
 * Posts a notification that opens an activity when the given package is not in front. addAppNotify
 * uses isBackground, which checks the top task's package. isBackground2 checks the process
 * importance instead.
 */
package com.obvalin.sdk.imps.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import java.util.List;

public class NotifyUtil {
	
	public static void addAppNotify(Context context,String title,String message,Class<?> mclass,String packagename) {
		try {
			//获取当前客户端程序是否有在前台运行，而不是后台运行  如果是则不进行弹框提示
			boolean isbackground = isBackground(context, packagename);
			if (isbackground) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setSmallIcon(context.getApplicationInfo().icon);
				// The title is the app's label, and the message argument gets a fixed suffix; a
				// null message prints as "null".
				builder.setContentTitle(context.getResources().getString(context.getApplicationInfo().labelRes));//app name as title
				builder.setContentText(new StringBuilder(String.valueOf(message)).append("发来了消息").toString());
				builder.setAutoCancel(true);
				// DEFAULT_ALL sets every default flag: sound, vibration and lights.
				builder.setDefaults(Notification.DEFAULT_ALL);
				SharedPreferences preferences = context.getSharedPreferences("SERVICE", Context.MODE_PRIVATE);
				// Without a passed class, the activity class name comes from the "SERVICE" preferences.
				// When it is absent, "" makes Class.forName throw; this is caught, and no notification
				// is posted.
				String activityClassName = preferences.getString("package_name", "");
				Class<?> activityClass = mclass != null ? mclass : Class.forName(activityClassName);
				Intent intent = new Intent(context,activityClass);
				// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for
				// the same activity.
				PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				builder.setContentIntent(pendIntent);
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 0 means each new notification replaces the last one instead of
				// stacking.
				manager.notify(0, builder.getNotification());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断是否后台运行
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static boolean isBackground(Context context,String packagename) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is read, and any other top package counts as background.
		ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
		String topPackageName = componentInfo.getPackageName();
		if (!topPackageName.equals(packagename)) {
			return true;
		}
		return false;
	}
	
	public static boolean isBackground2(Context context,String packagename) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        // The first process whose name equals the package decides the result; no match gives
        // false.
        for (RunningAppProcessInfo appProcess : appProcesses) {
             if (appProcess.processName.equals(packagename)) {
                  if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {//后台运行
                    return true;
                  } else {
                        return false;
                  }
             }
        }
		return false;
	}
	
}

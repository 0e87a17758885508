/*
 * Announces a new notice inside the app. It sends a "service_come_new_notice" broadcast limited to
 * this package, carrying the NoticeData in the "notice" extra. The current process name is looked
 * up only for the log line.
 */
package com.obvalin.beside.utils.prinofen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.utils.log.LogSystem;

public class AddInfoToNiticeDB {
    /**
     * 来了新通知，发送广播
     */
    public static void addOneNoticeToDB(final Context context, final NoticeData notice) {
        LogSystem.d("addOneNoticeToDB", "addOneNoticeToDB....................." + "process = " +  getCurProcessName(context) + "   ...................");
        Intent tIntent = new Intent("service_come_new_notice");
        // Setting the package keeps the broadcast from being delivered to other apps.
        tIntent.setPackage(context.getPackageName());
        tIntent.putExtra("notice", notice);
        context.sendBroadcast(tIntent);
    }

    /**
     * Scans the running processes for the entry whose pid equals this process's pid and returns
     * its name, or null when none matches.
     */
    static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }
}

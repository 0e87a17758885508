/*
 * Tracks whether the screen is locked or unlocked and whether this app's process is in the
 * foreground, and reports each change to SciSys. Screen changes arrive as broadcasts and also
 * restart keep-alive with the new lock state. Foreground state is polled by a one-shot timer task
 * that reschedules itself every 30 seconds. All state is static and shared by one instance: the
 * constructor registers the receiver and starts polling, and stopChkScreenStatus undoes both.
 * Polling ends once the timer field is null.
 */
package com.huawei.rcs.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenActionUtil extends BroadcastReceiver {

    private static String TAG = "ScreenActionUtils";

    private static ScreenActionUtil instance = null;
    /**
     * Runs on a daemon thread. It becomes null after a stop, which is how onForegroundChk knows
     * not to reschedule.
     */
    private static Timer timer = null;
    private static TimerTask onForegroundChkTask = null;

    /**
     * Last reported states, so that SciSys is called only when a value changes.
     */
    private static boolean bLastOnForeground = false;
    private static boolean bLastUnLock = false;
    /**
     * Kept static because the static unregister method needs it after construction.
     */
    private static Context mContext = null;

    private ScreenActionUtil(Context context) {
        mContext = context;

        bLastOnForeground = false;
        bLastUnLock = false;

        timer = new Timer(true);

        // The receiver is registered first, and the first foreground check runs 30 seconds later.
        registerScreenLockAUnlockReceiver();
        startOnForegroundChk();
    }

    /**
     * Later calls do nothing while an instance exists, so their context is ignored.
     */
    public static synchronized void startChkScreenStatus(Context context) {
        SciLog.d(TAG, "startChkScreenStatus instance = " + instance);
        if (null == instance) {
            instance = new ScreenActionUtil(context);
        }
    }

    /**
     * The receiver is unregistered through instance, so instance must be cleared only afterwards.
     * With no instance this does nothing.
     */
    public static synchronized void stopChkScreenStatus() {
        SciLog.d(TAG, "stopChkScreenStatus instance = " + instance);
        if (null != instance) {
            unRegisterScreenLockAUnlockReceiver();
            stopOnForegroundChk();

            instance = null;
        }
    }

    /**
     * Creates the instance in the same way as startChkScreenStatus, so calling either one first
     * starts monitoring.
     */
    public static synchronized ScreenActionUtil getInstance(Context context) {
        if (null == instance) {
            instance = new ScreenActionUtil(context);
        }

        return instance;
    }

    @Override
    public void onReceive(Context context, Intent it) {
        String action = it.getAction();
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            // Unlock
            SciLog.d(TAG, "receive unlock broadcast");
            bLastUnLock = true;
            SciSys.setScreenUnLock(true);

            // Keep-alive is stopped and then started again so that it picks up the new unlocked
            // flag.
            SysApi.KeepAlive.stopKeepAlive(context);
            SysApi.KeepAlive.startKeepAlive(context, true);
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // Lock
            SciLog.d(TAG, "receive lock broadcast");
            bLastUnLock = false;
            SciSys.setScreenUnLock(false);

            SysApi.KeepAlive.stopKeepAlive(context);
            SysApi.KeepAlive.startKeepAlive(context, false);
        }
    }

    /**
     * Runs on the timer thread. Being in the foreground implies the screen is unlocked, so a
     * missed unlock is reported here. Going to the background leaves the lock state unchanged.
     */
    public void onForegroundChk() {
        // check whether on foreground and report changes, then reschedule
        if (true == isOnForeground()) {
            SciLog.d(TAG, "find on foreground, bLastOnForeground = " + bLastOnForeground
                                    + ", bLastUnLock = " + bLastUnLock);
            if (false == bLastOnForeground) {
                bLastOnForeground = true;
                SciSys.setAppOnForeGround(true);

                if (false == bLastUnLock) {
                    bLastUnLock = true;
                    SciSys.setScreenUnLock(true);
                }
            }
        } else {
            SciLog.d(TAG, "find on background, bLastOnForeground = " + bLastOnForeground);
            if (true == bLastOnForeground) {
                bLastOnForeground = false;
                SciSys.setAppOnForeGround(false);
            }
        }

        // Holds the same class lock as stopChkScreenStatus, so a stop cannot null the timer
        // between this check and the schedule call.
        synchronized (ScreenActionUtil.class) {
            if (null != timer) {
                startOnForegroundChk();
            }
        }
    }

    public boolean getbLastOnForeground(){
        return bLastOnForeground;
    }
    
    /**
     * Only the process whose name equals the package name counts. The loop stops at the first
     * match, and a null process list gives false.
     */
    private boolean isOnForeground() {
        boolean isOnForeground = false;

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        if (null != appProcesses) {
            String packageName = mContext.getPackageName();
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    if (RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance) {
                        isOnForeground = true;
                    }
                    break;
                }
            }
        }

        return isOnForeground;
    }

    /**
     * Register the lock and unlock screen intent filter
     */
    private void registerScreenLockAUnlockReceiver() {
        SciLog.d(TAG, "registerScreenLockAUnlockReceiver");
        IntentFilter it = new IntentFilter();
        it.addAction(Intent.ACTION_SCREEN_OFF);
        it.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(this, it);
    }

    /**
     * Unregister the lock and unlock screen intent filter
     */
    private static void unRegisterScreenLockAUnlockReceiver() {
        SciLog.d(TAG, "unRegisterScreenLockAUnlockReceiver");
        mContext.unregisterReceiver(instance);
    }

    /**
     * Cancels any pending task before scheduling a new one-shot run in 30000 ms. Since each run
     * calls this again, the checks repeat every 30 s after the previous check finishes.
     */
    private void startOnForegroundChk() {
        if (null != onForegroundChkTask) {
            onForegroundChkTask.cancel();
        }
        onForegroundChkTask = new TimerTask() {
            @Override
            public void run() {
                onForegroundChk();
            }
        };

        timer.schedule(onForegroundChkTask, 30000);
    }

    /**
     * Runs under the class lock through stopChkScreenStatus. Cancelling the timer ends its thread,
     * and the null fields end the rescheduling.
     */
    private static void stopOnForegroundChk() {
        SciLog.d(TAG, "stopOnForegroundChk");
        if (null != timer) {
            timer.cancel();
        }
        if (null != onForegroundChkTask) {
            onForegroundChkTask.cancel();
        }

        timer = null;
        onForegroundChkTask = null;
    }
}

/*
 * Logs every intent it receives, then, only for the boot-completed action, passes that same intent
 * to the application's service-start method.
 */
package cn.com.prinofen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.NetworkUtil;

/**
 * 启动的广播接收
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    private final String tag = "BootCompletedReceiver";
    private App app;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is cast to App, so this receiver works only where the
        // Application class is App.
        app = (App) context.getApplicationContext();
        PrinofenLog.log(tag, "onReceive.intent = " + NetworkUtil.intentToString(intent));
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            app.startPrinofenService(intent);
        }
    }
}

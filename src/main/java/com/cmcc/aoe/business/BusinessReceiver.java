package com.cmcc.aoe.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives the apps' business reports (AoiSDK.dataReport) and appends each, as "key|appId|value",
 * to the report log at filePath, which the client later posts to the platform. A "report" key asks
 * for the log to be sent at the next chance.
 */
public class BusinessReceiver extends BroadcastReceiver {

    /** The report log; set when the first report arrives. */
    public static String filePath;

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("key");
        if ("report".equals(key)) {
            ScheduledTasks.poll();
            return;
        }
        append(context, key + "|" + intent.getStringExtra("appId") + "|" + intent.getStringExtra("value") + "\n");
    }

    static synchronized void append(Context context, String line) {
        if (filePath == null) {
            filePath = new File(context.getFilesDir(), "aoe_business.log").getAbsolutePath();
        }
        try (FileOutputStream out = new FileOutputStream(filePath, true)) {
            out.write(line.getBytes("UTF-8"));
        } catch (IOException e) {
            com.cmcc.aoe.util.Log.w("BusinessReceiver", "report not saved: " + e.getMessage());
        }
    }
}

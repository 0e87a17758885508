/*
 * Passes every broadcast it receives, whatever its intent, straight to the shared reconnect
 * handler on the receiving thread, tagged with the source name "BroadcastReceiver".
 */
package cn.com.prinofen.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.android.core.Reconnect;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            Reconnect.getInstance().onConnectionChange("BroadcastReceiver");
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        run.run();
    }
}

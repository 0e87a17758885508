/*
 * Relays an exit request by sending a new "cn.com.prinofen.toexit" broadcast when the
 * "cn.com.prinofen.exit" action arrives; other actions are ignored.
 */
package cn.com.prinofen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 客户端退出广播接收
 */
public class ExitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.com.prinofen.exit".equals(intent.getAction())) {
            context.sendBroadcast(new Intent("cn.com.prinofen.toexit"));
        }
    }

}

/*
 * On the login action, copies the user id, mobile number and oem from the incoming broadcast into
 * a new intent with the same action. It adds the app version and starts the service with that
 * intent.
 */
package cn.com.prinofen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.prinofen.App;
import cn.com.prinofen.util.NetworkUtil;

public class PrinofenLoginReceiver extends BroadcastReceiver {
   private App app;

    @Override
    public void onReceive(Context context, Intent intent) {
        app = (App)context.getApplicationContext();
        if (intent.getAction().equals("cn.com.prinofen.userFlag.ACTION_USERFLAG_FETIONLOGIN")) {
            Intent in = new Intent("cn.com.prinofen.userFlag.ACTION_USERFLAG_FETIONLOGIN");
            // A missing userId is forwarded as 0.
            in.putExtra("userId", intent.getIntExtra("userId", 0));
            in.putExtra("mobileNo", intent.getStringExtra("mobileNo"));
            in.putExtra("oem", intent.getStringExtra("oem"));
            in.putExtra("version", NetworkUtil.getVersion(context));
            Log.e("devuser","devuseronReceive");
            app.startPrinofenService(in);
        }
    }
}

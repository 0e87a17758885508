/*
 * Creates the local and network SMS boxes through SmsBoxHelper once, when the ACTION_ADD_SMSBOX
 * broadcast first arrives, and records this with the "isFirstCreateSmsBox" flag in the "MyUser"
 * preferences so later broadcasts do nothing.
 */
package cn.com.prinofen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.com.prinofen.util.SmsBoxHelper;

public class SmsBoxReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.com.prinofen.logic.MessageLogic.ACTION_ADD_SMSBOX")) {
			SmsBoxHelper smsBoxHelper = null;
			SharedPreferences newCreateSmsBox = context.getSharedPreferences(
					"MyUser", 0);
			// 仅在首次时创建短信盒子
			if (newCreateSmsBox.getString("isFirstCreateSmsBox", "First")
					.equals("First")) {
				smsBoxHelper = new SmsBoxHelper(context);
				smsBoxHelper.addLocalSmsBox();
				smsBoxHelper.addNetworkSmsBox();
				// The flag changes only after both adds return, so if either throws, the next
				// broadcast tries again; commit writes the change synchronously.
				SharedPreferences.Editor editor = newCreateSmsBox.edit();
				editor.putString("isFirstCreateSmsBox", "unFirst");
				editor.commit();
			}
		}
	}

}

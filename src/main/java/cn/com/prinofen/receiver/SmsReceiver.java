/*
 * Reads each incoming SMS from the "pdus" extra. Depending on the originating address, it
 * rebroadcasts the parsed content within this app's package under one of two actions. Messages
 * from any other sender produce nothing.
 */
package cn.com.prinofen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import cn.com.prinofen.R;
import cn.com.prinofen.util.NetworkUtil;

public class SmsReceiver extends BroadcastReceiver {
	private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (smsReceivedAction.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// Each PDU is a raw byte array that createFromPdu turns into one message; a long
				// text can arrive as several parts, and each part is handled on its own.
				Object[] m = (Object[]) bundle.get("pdus");
				for (int i = 0; i < m.length; i++) {
					SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) m[i]);
					String sms = smsMessage.getMessageBody();
					String address = smsMessage.getOriginatingAddress();
					// Messages from the first address are always forwarded; messages from the
					// second are forwarded only when the body contains the text of a string
					// resource.
					if (address.equals("12520")){
						Intent intent1 = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_REGISTER_RECEIVESMSCODE");
						// setPackage limits delivery to receivers inside this app.
						intent1.setPackage(context.getPackageName());
						intent1.putExtra("cn.com.prinofen.logic.AccountLogic.SMSCONTENT", NetworkUtil.parseSmsContent(sms));
						context.sendBroadcast(intent1);
					}
					else if (address.equals("10658102")){
						if(sms.contains(context.getString(R.string.activity_login_obvalin_sms_password))){
							Intent intent1 = new Intent();
							intent1.putExtra("cn.com.prinofen.logic.AccountLogic.SMSCONTENT", NetworkUtil.parseSmsContent(sms));
						    intent1.setAction("cn.com.prinofen.receiver.SmsReceiver.SMS_RECEIVED");
						    intent1.setPackage(context.getPackageName());
							context.sendBroadcast(intent1);
						}
					}
				}
			}
		}

	}
}

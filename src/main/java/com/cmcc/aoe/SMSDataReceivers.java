/*
 * Receives data SMS broadcasts and rebuilds SmsMessage objects from the "pdus" extra. It decodes
 * the user data as UTF-8 and parses it as pipe-separated push fields. A valid payload becomes a
 * status-bar notification through PopupNotifyHellp with notifyType sms_notify, after a
 * BehaviorTally trace for the message id. Most steps also log the raw bytes in several encodings.
 */
package com.cmcc.aoe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;

import java.io.UnsupportedEncodingException;

public class SMSDataReceivers extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("android.intent.action.DATA_SMS_RECEIVED")) {
			handleDataSmsReceived(context, intent);
			PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers intent:" + intent);
			PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers uri:" + intent.getData());
		}

	}

	private void handleDataSmsReceived(Context context, Intent intent) {
		// Every PDU is decoded, but result is overwritten each time, so only the last one's text
		// reaches checkResult. With no PDUs, result stays null and nothing is shown.
		SmsMessage[] messages = getMessagesFromIntent(intent);
		String result = null;
		for (int i = 0; i < messages.length; i++) {
			try {
				result = new String(messages[i].getUserData(), "UTF-8");
				PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers.Pdu:" + new String(messages[i].getPdu(), "UTF-8"));
				PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers.Data.UTF-8:" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (result != null) {
			checkResult(context, result);
		}
	}

	private void checkResult(Context context, String result) {
		// Escaping the pipe makes split use a literal '|'. At least five fields are needed, plus
		// an optional sixth: "a|12|Hi|Body|3|u" gives appId a, msgId 12, title Hi, text Body, type
		// 3 and url u, while "a|12|Hi|Body" is ignored.
		String[] strs = result.split("\\|");
		PopupNotifyHellp notifyHellp;
		if (strs != null && strs.length > 4) {
			String appId = strs[0];
			String msgId = strs[1];
			String title = strs[2];
			String text = strs[3];
			String type = strs[4];
			String url = null;
			if (strs.length > 5) {
				url = strs[5];
			}
			if (msgId != null) {
				BehaviorTally.recordPageTracePadded("005", msgId, "002", 16);
			}
			notifyHellp = new PopupNotifyHellp(context);
			// msgId and type must be decimal numbers. If either fails to parse, no notification is
			// shown and the parsed-data log is skipped, but the trace above has already been
			// recorded.
			try {
				notifyHellp.popupNotificationbar(PushIntentReceiver.PUSH_SMS_NOTIFY, Long.parseLong(msgId), title, text,
						Integer.parseInt(type), url);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			PrinofenLog.log("SMSDataReceivers", "ParsingSMSNotifyData: " + "appid=" + appId + ", msgid=" + msgId + ", title="
					+ title + ", text=" + text + ", type=" + type + ", url=" + url);
		}
	}

	private SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
		PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers..messages:" + messages);
		byte[][] pduObjs = new byte[messages.length][];
		for (int i = 0; i < messages.length; i++) {
			pduObjs[i] = (byte[]) messages[i];

			try {
				int length = pduObjs[i].length;
				String ASCIIpduObjs = "";

				for (int j = 0; j < length; j++) {
					// Each signed byte is widened to a char, so bytes above 0x7F become
					// sign-extended chars: byte 0xC8 (-56) becomes U+FFC8. This string is only
					// logged.
					char code = (char) (pduObjs[i][j]);
					ASCIIpduObjs += code;
				}
				PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers.ASCIIpduObjs:" + ASCIIpduObjs);
				PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers.pduObjs:" + new String(pduObjs[i], "UTF-8"));
				PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers.AsciipduObjs:" + new String(pduObjs[i], "ASCII"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		byte[][] pdus = new byte[pduObjs.length][];
		final int pduCount = pdus.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];

		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pduObjs[i];

			// createFromPdu parses each raw PDU into an SmsMessage. The result keeps the order of
			// the "pdus" extra.
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
			try {
				PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers.pdus:" + new String(pdus[i], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			PrinofenLog.log("SMSDataReceivers", "SMSDataReceivers.pdus:" + pdus[i] + "," + msgs[i]);

		}

		return msgs;
	}

}

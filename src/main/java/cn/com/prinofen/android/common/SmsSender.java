package cn.com.prinofen.android.common;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Sends SMS from the phone itself (to the service numbers that log in or register a user) and keeps
 * sent or received ones in the phone's SMS box.
 */
public class SmsSender {

	private static final Uri SENT = Uri.parse("content://sms/sent");
	private static final Uri INBOX = Uri.parse("content://sms/inbox");

	/** Sends the text to the number, in as many parts as it needs; the intent hears when it is sent. */
	public static void sendTextMessage(Context context, String text, String number, PendingIntent sent) {
		SmsManager manager = SmsManager.getDefault();
		ArrayList<String> parts = manager.divideMessage(text);
		ArrayList<PendingIntent> sentIntents = null;
		if (sent != null) {
			sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
				sentIntents.add(sent);
			}
		}
		manager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
	}

	public static void send(Context context, String text, String number, PendingIntent sent) {
		sendTextMessage(context, text, number, sent);
	}

	/** Puts a received SMS into the phone's inbox, read or not; returns its uri there. */
	public static Uri sendSms(Context context, String body, String address, long time, boolean read) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", Long.valueOf(time));
		values.put("read", Integer.valueOf(read ? 1 : 0));
		return context.getContentResolver().insert(INBOX, values);
	}

	/** Keeps the SMS in the phone's box of sent (or received) messages. */
	public static void saveSms(Context context, String body, String address, boolean sent) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", Long.valueOf(System.currentTimeMillis()));
		values.put("read", Integer.valueOf(1));
		context.getContentResolver().insert(sent ? SENT : INBOX, values);
	}
}

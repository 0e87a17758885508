package cn.com.prinofen.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.DateFormat;

import cn.com.prinofen.R;
import cn.com.prinofen.store.ProviderUris;

/**
 * Puts the SMS boxes into the recent conversation list (SmsBoxReceiver calls it once).
 * The box of the phone's own SMS is one row of message_category 11, which
 * ConversationListActivity opens as SmsListActivity.
 */
public class SmsBoxHelper {

	/** Fixed target of the box row, as "subscribe_target" is for the subscription row. */
	public static final String LOCAL_SMS_BOX_TARGET = "smsbox_target";

	private final Context mContext;

	public SmsBoxHelper(Context context) {
		mContext = context;
	}

	/**
	 * Inserts the box row of the phone's SMS for the logged-in user (the provider adds ower_id);
	 * UNIQUE(target,ower_id) keeps it single.
	 */
	public void addLocalSmsBox() {
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("message_state", 1);
		values.put("message_category", 11);
		values.put("target", LOCAL_SMS_BOX_TARGET);
		values.put("display_title", mContext.getString(R.string.str_normal_sms));
		values.put("content", "");
		values.put("unread_count", 0);
		values.put("send_sort_key", now);
		values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", now).toString());
		mContext.getContentResolver().insert(ProviderUris.CONVERSATION_URI, values);
	}

	/**
	 * Adds nothing: no category of the conversation list opens a network box. SMS sent through
	 * the service are reached from the list's menu (SmsCenterActivity), behind its carrier check.
	 */
	public void addNetworkSmsBox() {
	}
}

/*
 * Saves content as a favorite row in the caiyun message provider, unless a row with the same
 * text_content and target already exists. The row is filled from the current user's record in the
 * user provider and keyed by a random UUID. After the insert, a success toast is shown and an add
 * action carrying that id is sent through the activity. An existing row only triggers the toast,
 * and a missing user record ends without either.
 */
package cn.com.prinofen.browser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.CaiyunFavoriteListActivity;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.store.ProviderUris;

import java.util.UUID;

public class CaiyunFavoriteSaver {

	/**
	 * 添加彩云收藏
	 */
	public static void addToCaiyun(final BaseActivity context, String content, String textContent) {
		Cursor cursor = null;
		// Generated up front so the same id is stored in msg_oid and later sent in the action
		// extra.
		String msgId = UUID.randomUUID().toString();
		Cursor cursorMyInfo = null;
		try {
			// Duplicate check: a row whose target is the literal string "null" and whose
			// text_content equals this text counts as already saved.
			cursor = context.getContentResolver().query(ProviderUris.caiyunMsgUri, null, "target=? and text_content=?", new String[] {"null", textContent}, null);
			if (null == cursor || !cursor.moveToFirst()) {
				ContentResolver cr = context.getContentResolver();
				ContentValues caiyunMsg = new ContentValues();
				// The current user's row supplies the owner id, mobile number, nickname and uri
				// written below.
				cursorMyInfo = context.getContentResolver().query(ProviderUris.userUri, null, "_id=? ", new String[] {String.valueOf(Account2.getUserId())}, null);
				if (cursorMyInfo != null && cursorMyInfo.moveToFirst()) {
					String mobileNo = cursorMyInfo.getString(cursorMyInfo.getColumnIndex("mobile_no"));
					int userId = cursorMyInfo.getInt(cursorMyInfo.getColumnIndex("_id"));
					String nickName = cursorMyInfo.getString(cursorMyInfo.getColumnIndex("nick_name"));
					String uri = cursorMyInfo.getString(cursorMyInfo.getColumnIndex("uri"));
					caiyunMsg.put("msg_oid", msgId);
					caiyunMsg.put("caiyun_user_id", mobileNo);
					caiyunMsg.put("receive_user_url", uri);
					caiyunMsg.put("message_type", 1);
					caiyunMsg.put("send_flag", Integer.parseInt("1"));
					caiyunMsg.put("message_sub_type", 101);
					// Two timestamps of the same moment: create_date in the GetCaiyunInfo format,
					// and caiyun_create_date as formatted date text.
					caiyunMsg.put("create_date", GetCaiyunInfo.transDateFormat3(System.currentTimeMillis()));
					caiyunMsg.put("caiyun_create_date", android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
					caiyunMsg.put("save_type", "10");
					caiyunMsg.put("content", content);
					caiyunMsg.put("text_content", textContent);
					caiyunMsg.put("content_type", 1);
					caiyunMsg.put("caiyun_flag", 0);
					caiyunMsg.put("ext_info", "nickName:" + nickName);
					caiyunMsg.put("ower_id", userId);
					caiyunMsg.put("sender_nick_name", nickName);
					caiyunMsg.put("msg_conversation_id", "");
					cr.insert(ProviderUris.caiyunMsgUri, caiyunMsg);
				} else {
					// own user info not found: nothing saved, nothing sent
					return;
				}
			} else {
				// already saved
				CaiyunFavoriteListActivity.showCaiyunToast(context, R.string.caiyun_favorite_list_success);
				return;
			}
		} catch (Exception e) {
			// Printed, then returns: no toast and no add action when the lookup or insert fails.
			e.printStackTrace();
			return;
		} finally {
			// Runs on every path, including the early returns, so neither cursor is left open.
			if (cursorMyInfo != null && !cursorMyInfo.isClosed()) {
				cursorMyInfo.close();
			}
			if (null != cursor) {
				cursor.close();
			}
		}

		// Reached only after an insert attempt that did not throw. The early-return branches
		// skip the action.
		CaiyunFavoriteListActivity.showCaiyunToast(context, R.string.caiyun_favorite_list_success);
		// The action carries the new row's id so its handler can find the inserted record; the
		// empty conversation id matches msg_conversation_id.
		Intent intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_ADD_TO_CAIYUN");
		intent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", "");
		context.sendAction(intent);
	}

}

package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import cn.com.prinofen.conversation.ConversationObserver;
import cn.com.prinofen.store.ProviderUris;

/**
 * The subscription folder: the conversations of subscribe_type 6, newest first, in the rows of
 * the recent conversation list. Every reload tells the activity the new row count.
 */
public class SubScriptionListAdapter extends ConversationListAdapter {

	public interface OnUpdateUiCallBack {
		void updateUi(int mCount);
	}

	private final OnUpdateUiCallBack mCallBack;

	public SubScriptionListAdapter(final Context context, OnUpdateUiCallBack callBack, Handler handler) {
		super(context, null);
		mCallBack = callBack;
		observer = new ConversationObserver(context) {
			@Override
			public void updateUi(ArrayList<HashMap<String, Object>> list) {
				SubScriptionListAdapter.this.updateUi(list);
			}

			@Override
			public ArrayList<HashMap<String, Object>> parseCursor(Cursor c) {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				while (c.moveToNext()) {
					list.add(copyCursor2Map(c));
				}
				return list;
			}
		};
		observer.register(ProviderUris.CONVERSATION_URI, new ConversationObserver.CursorSource() {
			@Override
			public Cursor query() {
				String[] projection = { "_id", "message_category", "message_type", "target", "last_active_date",
						"message_status", "unread_count", "display_title", "sid", "content", "sender_nickname",
						"conversation_type", "message_top_time", "receive_user_url", "send_sort_key", "message_state",
						"message_id" };
				return context.getContentResolver().query(ProviderUris.CONVERSATION_URI, projection,
						"message_state <> ? AND subscribe_type = ?", new String[] { "4", "6" }, "send_sort_key desc");
			}
		}, true);
	}

	@Override
	public void updateUi(ArrayList<HashMap<String, Object>> list) {
		super.updateUi(list);
		mCallBack.updateUi(list.size());
	}
}

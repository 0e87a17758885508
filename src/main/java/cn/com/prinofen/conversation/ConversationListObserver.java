/*
 * Keeps the conversation list adapter in step with the conversation table. The constructor
 * registers a CursorSource with the base ConversationObserver, which queries again after changes
 * and hands the cursor to parseCursor. The resulting list reaches the adapter on the main thread
 * through updateUi. parseCursor groups the rows into sections and flags the first row of each.
 */
package cn.com.prinofen.conversation;

import android.database.Cursor;

import cn.com.prinofen.App;
import cn.com.prinofen.activity.ConversationListActivity;
import cn.com.prinofen.adapter.ConversationListAdapter;
import cn.com.prinofen.store.ProviderUris;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会话列表的转换
 * <p>
 * 
 * <pre>
 * 监听会话列表
 * </pre>
 * 
 */
public class ConversationListObserver extends ConversationObserver {

	private ConversationListAdapter adapter;

	public ConversationListObserver(ConversationListActivity context,
			ConversationListAdapter adapter) {
		super(context);
		this.adapter = adapter;
		// Passing true makes register run the first query and parse right away on the calling
		// thread instead of queuing them.
		register(ProviderUris.CONVERSATION_URI,
				new CursorSource() {

					@Override
					public Cursor query() {
						String[] projection = { "_id", "message_category", "message_type", "target",
								"last_active_date", "message_status", "unread_count", "display_title", "sid",
								"content", "sender_nickname", "conversation_type", "message_top_time",
								"receive_user_url", "send_sort_key", "message_state", "message_id" };
						// Drops rows whose message_state is "4" and rows that have any
						// subscribe_type, sorted by newest send_sort_key first; in SQL a NULL
						// message_state also fails the <> test.
						String sql = "message_state <> ? and subscribe_type IS NULL";
						return App.getInstance().getContentResolver()
								.query(ProviderUris.CONVERSATION_URI,
										projection,
										sql, new String[] { "4" },
										"send_sort_key desc");
					}
				}, true);
	}

	@Override
	public void updateUi(ArrayList<HashMap<String, Object>> list) {
		this.adapter.updateUi(list);
	}

	/* (non-Javadoc)
	 * @see cn.com.prinofen.conversation.ConversationObserver#parseCursor(android.database.Cursor)
	 */
	@Override
	public ArrayList<HashMap<String, Object>> parseCursor(Cursor c) {
		// Sorts rows into buckets by the adapter's tipType, keeping cursor order inside each, and
		// joins them as "-1", "0", "1", then all others (null included). Each bucket's first row
		// gets isShowTopMsg or isShowTipTime set to "show". Example: tipTypes 0, -1, 0, 2 give -1
		// (top shown), 0 (tip shown), 0, 2 (tip shown).
		ArrayList<HashMap<String, Object>> fettionList = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> topList = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> normalList = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> buddyList = new ArrayList<HashMap<String, Object>>();
		int count = c.getCount();
		for (int i = 0; i < count; i++) {
			c.moveToPosition(i);
			HashMap<String, Object> map;
			try {
				map = adapter.copyCursor2Map(c);
				String tipType = (String) map.get("tipType");
				map.put("isShowTipTime", "hidden");
				map.put("isShowTopMsg", "hidden");
				if ("-1".equals(tipType)) {
					if (topList.size() <= 0) {
						map.put("isShowTopMsg", "show");
					}
					topList.add(map);
				} else if ("0".equals(tipType)) {
					if (normalList.size() <= 0) {
						map.put("isShowTipTime", "show");
					}
					normalList.add(map);
				} else if ("1".equals(tipType)) {
					if (fettionList.size() <= 0) {
						map.put("isShowTipTime", "show");
					}
					fettionList.add(map);
				} else {
					if (buddyList.size() <= 0) {
						map.put("isShowTipTime", "show");
					}
					buddyList.add(map);
				}
			} catch (Exception e) {
				// A row that throws while being copied is logged and left out, and the remaining
				// rows still load.
				e.printStackTrace();
			}
		}

		topList.addAll(normalList);
		topList.addAll(fettionList);
		topList.addAll(buddyList);
		return topList;
	}

}

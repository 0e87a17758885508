package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.ConversationListActivity;
import cn.com.prinofen.conversation.ConversationListObserver;
import cn.com.prinofen.conversation.ConversationObserver;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

/**
 * Recent conversation list of the message tab. Its rows come from ConversationListObserver, which
 * reads the conversation table through copyCursor2Map and hands the grouped list to updateUi. Each
 * row carries the conversation's values as view tags, for the activity's click handlers. A row can
 * show one delete button at a time; the activity tracks it through the curDel accessors.
 */
public class ConversationListAdapter extends BaseAdapter implements View.OnClickListener {

	public static class ViewHolder {
		public View mainLayout;
		public View avatarLayer;
		public ImageView avatarImage;
		public TextView nameText;
		public TextView contentText;
		public TextView timeText;
		public TextView unreadText;
		public TextView tipText;
		public View deleteButton;
	}

	protected final Context mContext;
	private final LayoutInflater mInflater;
	private final View.OnClickListener mAvatarClickListener;
	private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	protected ConversationObserver observer;

	private View curDel_btn;
	private TextView curMessageTimeTextView;
	private String curDel_UserId;

	/**
	 * The cursor is not read: the observer queries the conversation table itself, once here and again
	 * on every change.
	 */
	public ConversationListAdapter(ConversationListActivity context, Cursor cursor, View.OnClickListener listener) {
		this(context, listener);
		observer = new ConversationListObserver(context, this);
	}

	/** For lists that set their own observer. */
	protected ConversationListAdapter(Context context, View.OnClickListener listener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAvatarClickListener = listener;
	}

	/**
	 * Copies the current row of the conversation cursor into a map keyed by column name. tipType
	 * is "-1" for a conversation set on top (message_top_time other than empty or "0"), else its
	 * conversation_type.
	 */
	public HashMap<String, Object> copyCursor2Map(Cursor c) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < c.getColumnCount(); i++) {
			switch (c.getType(i)) {
			case Cursor.FIELD_TYPE_INTEGER:
				map.put(c.getColumnName(i), c.getLong(i));
				break;
			case Cursor.FIELD_TYPE_NULL:
				break;
			default:
				map.put(c.getColumnName(i), c.getString(i));
				break;
			}
		}
		String topTime = getString(map, "message_top_time");
		map.put("tipType", !TextUtils.isEmpty(topTime) && !"0".equals(topTime) ? "-1" : getString(map, "conversation_type"));
		return map;
	}

	public void updateUi(ArrayList<HashMap<String, Object>> list) {
		dataList = list;
		notifyDataSetChanged();
	}

	public void closeCursor() {
		if (observer != null) {
			observer.release();
			observer = null;
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Object id = dataList.get(position).get("_id");
		return id instanceof Long ? (Long) id : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.conversation_recent_list_item, parent, false);
			holder = new ViewHolder();
			holder.mainLayout = convertView.findViewById(R.id.main_layout);
			holder.avatarLayer = convertView.findViewById(R.id.view_layer);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.imageview_user_photo);
			holder.nameText = (TextView) convertView.findViewById(R.id.textview_user_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.textview_message_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.textview_message_time);
			holder.unreadText = (TextView) convertView.findViewById(R.id.textview_unread_count);
			holder.tipText = (TextView) convertView.findViewById(R.id.textview_conversation_tip);
			holder.deleteButton = convertView.findViewById(R.id.button_conversation_delete);
			holder.avatarLayer.setOnClickListener(mAvatarClickListener);
			holder.deleteButton.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = dataList.get(position);
		String target = getString(map, "target");
		String title = getString(map, "display_title");
		String uri = getString(map, "receive_user_url");
		long unread = getLong(map, "unread_count");
		Integer category = (int) getLong(map, "message_category");
		// The list's item click reads the type back as an Integer; the cursor gave a Long.
		Integer type = map.get("conversation_type") == null ? null : (int) getLong(map, "conversation_type");
		View[] tagged = { convertView, holder.mainLayout, holder.avatarLayer };
		for (View v : tagged) {
			v.setTag(R.id.conversation_message_category, category);
			v.setTag(R.id.contact_userid_tag, target);
			v.setTag(R.id.textview_user_name, title);
			v.setTag(R.id.conversation_title_tag, title);
			v.setTag(R.id.tag_dg_uri, uri);
			v.setTag(R.id.contact_uri_tag, uri == null ? "" : uri);
			v.setTag(R.id.contact_sid_tag, getString(map, "sid") == null ? "" : getString(map, "sid"));
			v.setTag(R.id.conversation_unreadmsg_tag, unread);
			v.setTag(R.id.recent_conversation_top_tag, getString(map, "message_top_time"));
			v.setTag(R.id.recent_conversation_type_tag, type);
		}
		holder.deleteButton.setTag(target);
		holder.nameText.setText(title);
		// a scheduled conference's row (ConferenceLogic) keeps its participants' JSON as its content
		holder.contentText.setText(category == 8 ? conferenceNames(getString(map, "content")) : getString(map, "content"));
		// Writers store last_active_date as local time text ("yyyy-MM-dd kk:mm:ss").
		holder.timeText.setText(getString(map, "last_active_date"));
		holder.unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		holder.unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
		holder.tipText.setVisibility("show".equals(map.get("isShowTopMsg")) ? View.VISIBLE : View.GONE);
		// The delete button stays shown only on the row the activity opened it on.
		boolean deleting = target != null && target.equals(curDel_UserId);
		holder.deleteButton.setVisibility(deleting ? View.VISIBLE : View.GONE);
		holder.timeText.setVisibility(deleting ? View.GONE : View.VISIBLE);
		ImageDisplayer.displayImage(mContext, null, holder.avatarImage, new ImageDisplayOptions(), R.drawable.contact_default);
		return convertView;
	}

	/** Deletes the conversation whose delete button was pressed. */
	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			deleteItem(v.getTag().toString());
		}
		v.setVisibility(View.GONE);
		if (curMessageTimeTextView != null) {
			curMessageTimeTextView.setVisibility(View.VISIBLE);
		}
		curDel_UserId = null;
		curDel_btn = null;
	}

	/** Deletes the conversation with the target; the observer then reloads the list. */
	public void deleteItem(String target) {
		mContext.getContentResolver().delete(ProviderUris.CONVERSATION_URI, "target=?", new String[] { target });
	}

	/**
	 * The participants of a conference's JSON, each named as ConferenceLogic names them in the row's
	 * title (local name, user name, nickname, Prinofen number, else mobile number), joined with "、".
	 */
	private static String conferenceNames(String json) {
		List<ConferenceInfo> attendees = new Gson().fromJson(json, new TypeToken<List<ConferenceInfo>>() {
		}.getType());
		StringBuilder names = new StringBuilder();
		for (int i = 0; attendees != null && i < attendees.size(); i++) {
			ConferenceInfo a = attendees.get(i);
			String name = a.getMobileNumber();
			for (String each : new String[] { a.getPrinofenNumber(), a.getNickName(), a.getUserName(), a.getLocalName() }) {
				name = TextUtils.isEmpty(each) ? name : each;
			}
			names.append(i == 0 ? "" : "\u3001").append(name);
		}
		return names.toString();
	}

	private static String getString(HashMap<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	private static long getLong(HashMap<String, Object> map, String key) {
		Object value = map.get(key);
		try {
			return value == null ? 0 : Long.parseLong(value.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public View getcurDel_btn() {
		return curDel_btn;
	}

	public void setcurDel_btn(View deleteButton) {
		curDel_btn = deleteButton;
	}

	public TextView getcurMessageTimeTextView() {
		return curMessageTimeTextView;
	}

	public void setcurMessageTimeTextView(TextView timeText) {
		curMessageTimeTextView = timeText;
	}

	public void setcurDel_UserId(String userId) {
		curDel_UserId = userId;
	}
}

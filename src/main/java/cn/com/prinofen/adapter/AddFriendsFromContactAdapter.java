/*
 * Fills rows of a contact list from a cursor, one row per contact. newView inflates each item and
 * keeps its child views in a holder set as the untagged view tag. bindView reads that holder back,
 * fills the name and phone, and picks a label and plus icon from the sub_prinofen flag. It then
 * stores the row's identity fields as keyed tags on the item view.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.NetworkUtil;

/**
 * 系统通讯录添加好友
 * @ClassName AddFriendsFromContactAdapter
 */
public class AddFriendsFromContactAdapter extends CursorAdapter {
	private Context mContext;
	private ListView mAddFromContactListView;
	private View.OnClickListener mOnClickListener;

	/**
	 * 系统通讯录好友列表的adapter
	 * <p>
	 * 
	 * @param context
	 * @param c
	 * @param lv
	 * @param onClickListener
	 *            <p>
	 */
	public AddFriendsFromContactAdapter(Context context, Cursor c, ListView lv, View.OnClickListener onClickListener) {
		super(context, c);
		mContext = context;
		mAddFromContactListView = lv;
		mOnClickListener = onClickListener;
	}

	static class AddFriendsHolder {
		private TextView name;
		private TextView phone;
		private TextView type;
		private LinearLayout typeLinear;
		private ImageView plusImage;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AddFriendsHolder holder = (AddFriendsHolder) view.getTag();
		String namestr = cursor.getString(cursor.getColumnIndex("name"));
		String phone = cursor.getString(cursor.getColumnIndex("phone"));
		int sub_prinofen = cursor.getInt(cursor.getColumnIndex("sub_prinofen"));
		int userid = cursor.getInt(cursor.getColumnIndex("user_id"));
		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		String portraitCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
		String carrier = cursor.getString(cursor.getColumnIndex("carrier"));
		cursor.getString(cursor.getColumnIndex("iscmcc"));
		String portraitUri = NetworkUtil.sidToUri(sid);
		String name = NameFormatter.formatName(namestr);
		// Empty or null text is written as "" explicitly, so a recycled view never keeps the
		// previous row's name or phone.
		if (!TextUtils.isEmpty(name)) {
			holder.name.setText(name);
		} else {
			holder.name.setText("");
		}
		if (!TextUtils.isEmpty(phone)) {
			holder.phone.setText(phone);
		} else {
			holder.phone.setText("");
		}
		// A flag of 1 shows the add-friend label with the plus icon. Any other value, including 0,
		// shows the invite label and hides the icon with INVISIBLE, which keeps its space.
		if (sub_prinofen == 1) {
			holder.type.setText("加为好友");
			holder.plusImage.setVisibility(View.VISIBLE);
		} else {
			holder.type.setText("邀请开通");
			holder.plusImage.setVisibility(View.INVISIBLE);
		}
		// Keyed tags carry the row's identity for click handling. userid and sub_prinofen are stored
		// as boxed Integers, so readers must cast them to Integer.
		view.setTag(R.id.add_contact_userid_tag, userid);
		// phone, sid, portraitCrc and carrier come straight from the cursor, so they may be null.
		// name is the formatted value, not the raw column.
		view.setTag(R.id.add_contact_phone_tag, phone);
		view.setTag(R.id.add_contact_name_tag, name);
		view.setTag(R.id.add_contact_fesion_tag, sub_prinofen);
		view.setTag(R.id.add_contact_sid_tag, sid);
		view.setTag(R.id.add_contact_crc_tag, portraitCrc);
		// The URI stored here is derived from sid by NetworkUtil, not read from a column.
		view.setTag(R.id.add_contact_uri_tag, portraitUri);
		view.setTag(R.id.add_contact_cmcc_tag, carrier);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Uses the context passed in and a null parent. bindView later casts the holder set below,
		// so every item view must come from here.
		View view = LayoutInflater.from(context).inflate(R.layout.item_add_friends_from_contact, null);
		AddFriendsHolder friendsHolder = new AddFriendsHolder();
		friendsHolder.name = (TextView) view.findViewById(R.id.addfriends_from_contact_name);
		friendsHolder.phone = (TextView) view.findViewById(R.id.addfriends_from_contact_phone);
		friendsHolder.type = (TextView) view.findViewById(R.id.addfriends_from_contact_type);
		friendsHolder.typeLinear = (LinearLayout) view.findViewById(R.id.add_friends_from_contact_type_linear);
		friendsHolder.plusImage = (ImageView) view.findViewById(R.id.plus_image);
		view.setTag(friendsHolder);
		return view;
	}

	@Override
	public Object getItem(int position) {
		// Delegates unchanged; CursorAdapter's getItem returns the cursor moved to that position,
		// not a copy of the row.
		return super.getItem(position);
	}

}

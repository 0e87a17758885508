/*
 * Fills rows of contact search results from a cursor, using the support-library CursorAdapter.
 * newView inflates each item, keeps its three text views in a holder, and gives the label view a
 * click listener. bindView only sets the name, the phone and the label text; it stores no row data
 * on the view.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.text.NameFormatter;

/**
 * 系统通讯录搜索
 * 
 * @ClassName AddFriendsFromContactSearchAdapter
 */
public class AddFriendsFromContactSearchAdapter extends CursorAdapter {
	private Context mContext;
	private ListView mAddFromContactListView;
	private View.OnClickListener mOnClickListener;

	/**
	 * 系统通讯录好友搜索列表的adapter
	 * <p>
	 * 
	 * @param context
	 * @param c
	 * @param lv
	 * @param onClickListener
	 *            <p>
	 */
	public AddFriendsFromContactSearchAdapter(Context context, Cursor c, ListView lv, View.OnClickListener onClickListener) {
		super(context, c);
		mContext = context;
		mAddFromContactListView = lv;
		mOnClickListener = onClickListener;
	}

	static class AddFriendsSearchHolder {
		private TextView name;
		private TextView phone;
		private TextView type;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AddFriendsSearchHolder holder = (AddFriendsSearchHolder) view.getTag();
		String namestr = cursor.getString(cursor.getColumnIndex("name"));
		String phone = cursor.getString(cursor.getColumnIndex("phone"));
		// sub_prinofen is read as a string so that a null value can be told apart.
		String sub_prinofen = cursor.getString(cursor.getColumnIndex("sub_prinofen"));
		String name = NameFormatter.formatName(namestr);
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
		// A null flag counts the same as "1" and shows the add-friend label. Any other string,
		// e.g. "0", shows the invite label.
		if (sub_prinofen == null || sub_prinofen.equals("1")) {
			holder.type.setText("加为好友");
		} else {
			holder.type.setText("邀请开通");
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates with the stored mContext rather than the parameter.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_friends_from_contact_search, null);
		AddFriendsSearchHolder friendsHolder = new AddFriendsSearchHolder();
		friendsHolder.name = (TextView) view.findViewById(R.id.addfriends_from_contact_search_name);
		friendsHolder.phone = (TextView) view.findViewById(R.id.addfriends_from_contact_search_phone);
		friendsHolder.type = (TextView) view.findViewById(R.id.addfriends_from_contact_search_type);
		// One shared listener is attached once per new view, so recycled views keep it. The view
		// it receives is the type label itself.
		friendsHolder.type.setOnClickListener(mOnClickListener);
		view.setTag(friendsHolder);
		return view;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

}

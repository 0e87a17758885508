/*
 * Shows contact search results from a cursor as a name, a phone number and an action label chosen
 * from the sub_prinofen column. newView inflates the row, attaches the caller's click listener to
 * the label view and keeps the three text views in a SearchHolder tag, which bindView reuses on
 * every bind.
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

public class SearchFromContactAdapter extends CursorAdapter {
	private Context mContext;
	private View.OnClickListener mOnClickListener;
	private ListView mAddFromContactListView;

	public SearchFromContactAdapter(Context context, Cursor c, View.OnClickListener onClickListener) {
		super(context, c);
		this.mContext = context;
		this.mOnClickListener = onClickListener;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		SearchHolder holder = (SearchHolder) view.getTag();

		final String name = cursor.getString(cursor.getColumnIndex("name"));
		final String phone = cursor.getString(cursor.getColumnIndex("phone"));
		final String subfetion = cursor.getString(cursor.getColumnIndex("sub_prinofen"));
		
		String newName = NameFormatter.format(name);
		// Name and phone are shown when non-empty. An empty value clears the row's text.
		if (!TextUtils.isEmpty(newName))
			holder.nameView.setText(newName);
		else
			holder.nameView.setText("");
		if (!TextUtils.isEmpty(phone)) {
			holder.phoneView.setText(phone);
		} else {
			holder.phoneView.setText("");
		}
		// A missing sub_prinofen is treated like "1" and gets the add-friend label. Every other
		// value gets the invite label.
		if (null == subfetion || subfetion.equals("1")) {
			holder.typeView.setText("加为好友");
		} else {
			holder.typeView.setText("邀请开通");
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_friends_from_contact_search, null);
		SearchHolder holder = new SearchHolder();
		holder.nameView = (TextView) view.findViewById(R.id.addfriends_from_contact_search_name);
		holder.phoneView = (TextView) view.findViewById(R.id.addfriends_from_contact_search_phone);
		holder.typeView = (TextView) view.findViewById(R.id.addfriends_from_contact_search_type);
		// Only the label view is clickable here, and no position or contact tag is set on it in
		// this adapter.
		holder.typeView.setOnClickListener(mOnClickListener);
		view.setTag(holder);

		return view;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Stored as the row view's tag in newView and read back in bindView, so each bind avoids
	 * repeated findViewById lookups.
	 */
	static class SearchHolder {
		private TextView nameView;
		private TextView phoneView;
		private TextView typeView;
	}
}

/*
 * Binds a cursor of chat groups to list rows that show the group name and an icon for its message
 * receive policy. newView builds a GroupViewHolder with its own SyncItem and attaches the item
 * click listener given at construction to the info and layer views. bindView refreshes that
 * SyncItem and tags both views with the holder, so the listener can read the tapped group's uri,
 * name and id. onContentChanged reports the new row count to an optional OnCursorChangedListener.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.accountsync.model.SyncItem;
import cn.com.prinofen.text.NameFormatter;
import android.widget.ListView;

public class DGroupListAdapter extends BaseSyncLoadAdapter {

	public static final String TAG = "DgGroupListAdapter";

	public class GroupViewHolder {
		/**
		 *  头像
		 */
		ImageView iconView;
		/**
		 *  名称
		 */
		TextView nameView;
		/**
		 *  屏蔽图标
		 */
		ImageView shieldView;
		/**
		 *  接受通知状态
		 */
		TextView policyView;
		/**
		 *  信息
		 */
		public SyncItem info;

		View infoLayout;

		View layerView;
	}

	/**
	 * Shared by every row: it is attached in newView and cleared by destory.
	 */
	private View.OnClickListener mOnItemClickListener;

	private OnCursorChangedListener mOnCursorChangedListener;

	public DGroupListAdapter(Context context, Cursor c, ListView listView,
			View.OnClickListener itemClickListener) {
		super(context, c, listView);
		mOnItemClickListener = itemClickListener;
	}

	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Releases both listeners after the base cleanup so the adapter no longer holds them.
	 */
	public void destory() {
		super.destory();
		mOnCursorChangedListener = null;
		mOnItemClickListener = null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		GroupViewHolder viewHolder = (GroupViewHolder) view.getTag();
		String accountName = cursor.getString(cursor
				.getColumnIndex("group_uri"));
		String nodeName = cursor.getString(cursor
				.getColumnIndex("group_name"));
		int rectiveMode = cursor.getInt(cursor
				.getColumnIndex("msg_receive_policy"));
		int serverId = cursor.getInt(cursor.getColumnIndex("group_id"));

		nodeName = NameFormatter.format(nodeName);
		viewHolder.nameView.setText(nodeName);
		// Tagging both clickable views with the holder lets the shared listener recover this row's
		// info.
		viewHolder.infoLayout.setTag(viewHolder);
		viewHolder.layerView.setTag(viewHolder);

		viewHolder.policyView.setText("");
		// The SyncItem belongs to the holder and is overwritten on each bind, so a listener that
		// keeps a reference to it sees the values of later rebinds.
		viewHolder.info.accountName = accountName;
		viewHolder.info.nodeName = nodeName;
		viewHolder.info.serverId = serverId;

		// Policy 1 hides the shield icon. Policies 2 and 3 show it with two different images, and
		// any other value shows it without setting an image here.
		if (1 != rectiveMode) {
			viewHolder.shieldView.setVisibility(View.VISIBLE);
			switch (rectiveMode) {
			case 2: // 接收并不提示
				viewHolder.shieldView
						.setImageResource(R.drawable.pgroup_list_msg_not_display);
				break;

			case 3:
				viewHolder.shieldView
						.setImageResource(R.drawable.pgroup_list_msg_not_receiver_not_display);
				break;

			default:
				break;
			}
		} else {
			viewHolder.shieldView.setVisibility(View.GONE);
		}

		// Alternating background: position 0 uses element 1 of the two-entry table and position 1
		// uses element 0.
		view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor
				.getPosition() + 1) % 2]);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup group) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_dg_grouplist, null);

		GroupViewHolder viewHolder = new GroupViewHolder();
		viewHolder.iconView = (ImageView) view.findViewById(R.id.iv_dg_ico);
		viewHolder.nameView = (TextView) view.findViewById(R.id.tv_dg_name);
		viewHolder.shieldView = (ImageView) view
				.findViewById(R.id.iv_pgroup_shield);
		viewHolder.policyView = (TextView) view
				.findViewById(R.id.tv_dg_receivepolicy);
		viewHolder.infoLayout = view
				.findViewById(R.id.relativelayout_contact_info);
		viewHolder.layerView = view
				.findViewById(R.id.view_layer);
		viewHolder.info = new SyncItem();
		view.setTag(viewHolder);
		viewHolder.infoLayout.setOnClickListener(mOnItemClickListener);
		viewHolder.layerView.setOnClickListener(mOnItemClickListener);
		return view;
	}

	protected void onContentChanged() {
		super.onContentChanged();
		if (mOnCursorChangedListener != null) {
			// Passes the row count of the current cursor to the listener after the base adapter
			// has handled the change.
			mOnCursorChangedListener.onCursorChanged(getCursor().getCount());
		}
	}

	public void setOnCursorChangedListener(OnCursorChangedListener listener) {
		mOnCursorChangedListener = listener;
	}

	public interface OnCursorChangedListener {
		public void onCursorChanged(int size);
	}

}

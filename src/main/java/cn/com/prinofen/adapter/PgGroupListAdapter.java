/*
 * Binds joined-group rows from a cursor to list items showing the name, a status or message-policy
 * marker and a portrait. Each row and its layer view are tagged with the group's data so handlers
 * can read it from the view. Every bound avatar goes through cacheNeedLoadImage, which records the
 * view with its uri and crc. While isFirstShow is true the portrait loads at once through doLoad,
 * otherwise only showImageOrBackground runs; loadImage later sets the flag back to true and calls
 * doLoad for every recorded view. onContentChanged passes the new row count to an optional
 * OnCursorChangedListener.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;

public class PgGroupListAdapter extends BaseSyncLoadAdapter {

	public static final String TAG = "PgGroupListAdapter";

	/**
	 * Maps each avatar ImageView to its latest uri and crc; a recycled view replaces its own
	 * entry, so the map holds one entry per view, not per row.
	 */
	private final HashMap<ImageView,String[]> cacheNeedLoadImage = new HashMap<ImageView,String[]>();
	private final View.OnClickListener mOnHeadClickListener;
	private final String mGroupPortraitUrl;
	private final String[] mStatus;
	private final File mPortraitDir;
	private OnCursorChangedListener mOnCursorChangedListener;
	/**
	 * Starts true, so rows bound before setIsFirstShow(false) load their portraits directly.
	 */
	private boolean isFirstShow = true;

	public PgGroupListAdapter(Context context, Cursor cursor,
			ListView listView, View.OnClickListener onHeadClickListener) {
		super(context, cursor, listView);
		mOnHeadClickListener = onHeadClickListener;
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mStatus = context.getResources().getStringArray(R.array.group_status);
		mGroupPortraitUrl = ConfigReader.getConfig(context,
				Account2.getLoginName(), "get-group-portrait", null) + "?";
		
	}

	/**
	 * Records the view with its params, then either loads the portrait now or, when isFirstShow is
	 * false, only calls showImageOrBackground with the base URL, uri, "_" and crc joined, so uri
	 * g1 and crc 5 give base + "g1_5".
	 */
	private void cacheNeedLoadImage(ImageView imageView,String[] params) {
		cacheNeedLoadImage.put(imageView, params);
		
		String uri = params[0];
		String portraitCrc = params[1];
		if(isFirstShow){
			doLoad(imageView,params);
		}else{
			ImageDisplayer
			.showImageOrBackground(mContext, imageView, mGroupPortraitUrl + uri + "_" + portraitCrc,
					R.drawable.icon_pgroup_list, false);
		}
	}
	public void setIsFirstShow(boolean isFirstShow){
		this.isFirstShow = isFirstShow;
	}

	public void loadImage() {
		synchronized (cacheNeedLoadImage) {
			// Setting the flag back first means rows bound after this call load their portraits
			// directly again.
			isFirstShow = true;
			for (ImageView imageView : cacheNeedLoadImage.keySet()) {
					String[] params = cacheNeedLoadImage.get(imageView);
					doLoad(imageView, params);
			}
		}
	}

	public void doLoad(ImageView imageView,String[] params) {
		String uri = params[0];
		String portraitCrc = params[1];
		// params[0] is the group uri and params[1] its portrait crc; the crc goes into the request
		// URL and options.tag, while options.url uses only the base URL and uri.
		String requestUrl = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl, uri, portraitCrc);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = mGroupPortraitUrl + uri;
		options.path = uri;
		options.tag = portraitCrc;
		options.maxWidth = 800;
		options.useCache = true;
		ImageDisplayer.displayImage(mContext, requestUrl, imageView, options, R.drawable.icon_pgroup_list);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final GroupViewHolder holder = (GroupViewHolder) view.getTag();

		int nColumnIndex = -1;

		nColumnIndex = cursor
				.getColumnIndex("uri");
		final String uri = cursor.getString(nColumnIndex);

		nColumnIndex = cursor
				.getColumnIndex("name");
		// The "name" column is passed through NameFormatter before it is shown and tagged.
		final String nickName = NameFormatter.format(cursor.getString(nColumnIndex));

		nColumnIndex = cursor
				.getColumnIndex("group_id");
		final int groupId = cursor.getInt(nColumnIndex);

		nColumnIndex = cursor
				.getColumnIndex("portrait_crc");
		final String portraitCrc = cursor.getString(nColumnIndex);

		// version 群属性版本号
		nColumnIndex = cursor
				.getColumnIndex("version");
		final String version = cursor.getString(nColumnIndex);

		nColumnIndex = cursor
				.getColumnIndex("identity");
		final int identity = cursor.getInt(nColumnIndex);

		// msg_receive_policy 成员接收群消息策略
		nColumnIndex = cursor
				.getColumnIndex("msg_receive_policy");
		final int msgReceivePolicy = cursor.getInt(nColumnIndex);

		// Row tags carry uri, version, name, identity and group id so handlers can read the group
		// from the view alone.
		view.setTag(R.id.tag_pg_uri, uri);
		view.setTag(R.id.tag_pg_version, version);
		view.setTag(R.id.tag_pg_nickname, nickName);
		view.setTag(R.id.tag_pg_status, identity);
		view.setTag(R.id.tag_pg_sid, groupId);
		PrinofenLog.log("devtest_groupid", "" + groupId);

		// Identity 4 shows the first group_status string and hides both policy markers. Otherwise
		// policy 1 hides the markers, while policies 2 and 3 show them, each with its own image.
		if (0x04 == identity) {
			holder.receivePolicyText.setVisibility(View.GONE);
			holder.receivePolicyImage.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText(mStatus[0]);
		} else {
			holder.statusText.setVisibility(View.GONE);
			if (0x01 == msgReceivePolicy) {
				holder.receivePolicyText.setVisibility(View.GONE);
				holder.receivePolicyImage.setVisibility(View.GONE);
			} else {
				holder.receivePolicyText.setVisibility(View.VISIBLE);
				holder.receivePolicyImage.setVisibility(View.VISIBLE);
				switch (msgReceivePolicy) {
				case 0x02:
					holder.receivePolicyImage
							.setImageResource(R.drawable.pgroup_list_msg_not_display);
					break;
				case 0x03:
					holder.receivePolicyImage
							.setImageResource(R.drawable.pgroup_list_msg_not_receiver_not_display);
					break;
				default:
					break;
				}
			}
		}
		holder.nameText.setText(nickName);
		// The layer view gets the head click listener and the same uri, version, name and identity
		// tags as the row, but not the group id.
		holder.layerView.setOnClickListener(mOnHeadClickListener);
		holder.layerView.setTag(R.id.tag_pg_uri, uri);
		holder.layerView.setTag(R.id.tag_pg_version, version);
		holder.layerView.setTag(R.id.tag_pg_nickname, nickName);
		holder.layerView.setTag(R.id.tag_pg_status, identity);
		// Portraits go through cacheNeedLoadImage so that loadImage can load them again later.
		cacheNeedLoadImage(holder.avatarImage, new String[]{uri,portraitCrc});
		// The background is reset to white on every bind, so a recycled row never keeps an earlier
		// one.
		view.setBackgroundResource(R.color.white);
	}

	// 认为是每次调用就会产生一个新的View,而不是只调用一次
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.item_pg_grouplist, null);

		final GroupViewHolder holder = new GroupViewHolder();
		holder.nameText = (TextView) view
				.findViewById(R.id.textview_groupname);
		holder.statusText = (TextView) view
				.findViewById(R.id.textview_groupstatus);
		holder.receivePolicyText = (TextView) view
				.findViewById(R.id.textview_group_receivepolicy);
		holder.avatarImage = (ImageView) view
				.findViewById(R.id.imageview_groupavatar);
		holder.layerView = view.findViewById(R.id.view_layer);
		holder.receivePolicyImage = (ImageView) view
				.findViewById(R.id.pgroup_msg_receivepolicy);
		view.setTag(holder);

		return view;
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();

		if (mOnCursorChangedListener != null) {
			// After the base class handles the change, the listener receives the cursor's current
			// row count.
			mOnCursorChangedListener.onCursorChanged(getCursor().getCount());
		}
	}

	public void setOnCursorChangedListener(OnCursorChangedListener listener) {
		mOnCursorChangedListener = listener;
	}

	private class GroupViewHolder {
		TextView nameText;
		TextView statusText;
		TextView receivePolicyText;
		ImageView avatarImage;
		ImageView receivePolicyImage;
		View layerView;

	}

	public interface OnCursorChangedListener {

		void onCursorChanged(int count);
	}
	
	@Override
	public void closeCursor() {
		// Closes the current cursor only if it exists and is still open.
		Cursor cursor = getCursor();
		if ( cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}
}

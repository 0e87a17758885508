/*
 * Shows the member grid of a chat's details screen from a cursor of member rows, capped at eight
 * tiles. getCount sizes the grid from the cursor, and getView picks, for each position, a member
 * tile built by newView and bindView, a "more" tile, or a trailing "add" tile from newLastView and
 * bindLastView. Every tile's layer view sends its clicks to the Context, which must implement
 * View.OnClickListener. Each tile also carries a cursor_position_tag holding the row position, or
 * -1000 for the more tile and -1001 for the add tile. Portraits are loaded through ImageDisplayer
 * with a URL built from the configured portrait base.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;

/**
 * DGroupInfoMemeberAdapter 单聊群聊详情 成员项适配器
 */

public class DGroupInfoMemeberAdapter extends BaseSyncLoadAdapter {

	private final Context mContext;
	/**
	 * Kept alongside the base adapter's cursor so getCount and getView read the current rows;
	 * changeCursor updates both together.
	 */
	private Cursor mCursor;
	private final File mPortraitDir;
	private final String mPortraitUrl;

	public DGroupInfoMemeberAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		mContext = context;
		mCursor = cursor;
		mPortraitDir = PrinofenConfig
				.getPublicDir(PrinofenConfig.portraitDir);
		// Base portrait address made of the account's "portrait-url" setting followed by a fixed
		// request path; bindView appends the contact uri to it.
		mPortraitUrl = ConfigReader.getValue(context, Account2.getLoginName(),
				"portrait-url", null) + "hds/GetPortrait.aspx?";
	}

	public class MemberViewHolder {
		public ImageView portraitView;
		public TextView nameView;
		public View layerView;
	}

	@Override
	public int getCount() {
		// One tile per member row plus one extra tile, capped at eight. For example, 3 rows give 4
		// tiles with the add tile at position 3, and 7 or more rows give 8.
		int count = (mCursor.getCount() >= 7) ? 8 : (mCursor.getCount() + 1);
		return count;
	}

	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		mCursor = cursor;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (cursor == null) {
			return;
		}
		MemberViewHolder viewHolder = (MemberViewHolder) view.getTag();
		String protrait_crc = cursor.getString(cursor
				.getColumnIndex("protrait_crc"));
		int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
		String nickName = cursor.getString(cursor
				.getColumnIndex("nick_name"));
		String local_name = cursor.getString(cursor
				.getColumnIndex("local_name"));
		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		// The display name falls back from a blank local_name to a non-blank nick_name, then to a
		// non-empty sid, else to null, before NameFormatter formats it.
		if (TextUtils.isEmpty(local_name) || TextUtils.isEmpty(local_name.trim())) {
			if (!TextUtils.isEmpty(nickName)
					&& !TextUtils.isEmpty(nickName.trim())) {
				local_name = nickName;
			} else {
				if (!TextUtils.isEmpty(sid)) {
					local_name = sid;
				} else {
					local_name = null;
				}
			}
		}
		local_name = NameFormatter.format(local_name);
		viewHolder.nameView.setText(local_name);

		// The click listener reads this tag to know which member row was tapped.
		viewHolder.layerView.setTag(R.id.cursor_position_tag,
				cursor.getPosition());
		viewHolder.layerView
				.setOnClickListener((View.OnClickListener) mContext);
		viewHolder.portraitView.setTag(sid);
		Cursor userPortrait = null;
		// Default uri built from sid, used when the contact lookup below finds no row.
		String uri = "sip:"+sid+"@sip.example;p=13205";
		try {
			// A matching contact row overrides both the uri and the member row's portrait_crc.
			// Query errors are printed and the defaults are kept, and the cursor is closed in
			// finally.
			userPortrait = mContext.getContentResolver().query(
					ProviderUris.contactUri, new String[]{"uri","portrait_crc"}, "user_id=?",
					new String[]{userId + ""}, null);
			if (userPortrait != null && userPortrait.moveToFirst()) {
				uri = userPortrait
						.getString(0);
				protrait_crc = userPortrait
						.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (userPortrait != null) {
				userPortrait.close();
				userPortrait = null;
			}
		}
		// The crc goes into the request together with the uri, so a changed portrait gives a
		// different request URL and cache tag.
		String pUri = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri,
				protrait_crc);
		ImageDisplayOptions options = new ImageDisplayOptions();

		options.key = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + uri;
		options.path = uri;
		options.tag = protrait_crc;
		options.loadingResId = 800;
		options.useCache = true;
		ImageDisplayer.displayImage(mContext, pUri, viewHolder.portraitView,
					options, R.drawable.default_icon_contact);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View memberView = inflater.inflate(
				R.layout.item_discussgroup_member, null);
		MemberViewHolder viewHolder = new MemberViewHolder();
		viewHolder.portraitView = (ImageView) memberView
				.findViewById(R.id.imageview_dg_memberhead);
		viewHolder.nameView = (TextView) memberView
				.findViewById(R.id.textview_dg_membername);
		viewHolder.layerView=memberView.findViewById(R.id.view_layer);
		viewHolder.layerView.setTag(R.id.viewholder_tag, viewHolder);
		memberView.setTag(viewHolder);

		return memberView;
	}

	/**
	 * convertView is ignored, so each call inflates a new view. With exactly 7 rows, position 6
	 * becomes the "more" tile instead of the seventh member, and position 7 (one past the cursor)
	 * becomes the add tile.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tempView = null;
		if (mCursor.moveToPosition(position)) {
			if (mCursor.getCount() == 7 && position == 6) {
				tempView = newLastView(mContext);
				MemberViewHolder viewHolder = (MemberViewHolder) tempView
						.getTag();
				viewHolder.nameView.setText(R.string.textview_home_more);
				// -1000 marks the "more" tile for the click listener, distinct from any row
				// position, which is never negative.
				viewHolder.layerView.setTag(R.id.cursor_position_tag, -1000);
				viewHolder.layerView.setBackgroundResource(R.drawable.selector_discuss_info_more_image);
				viewHolder.layerView
						.setOnClickListener((View.OnClickListener) mContext);
			} else {
				tempView = newView(mContext, mCursor, parent);
				bindView(tempView, mContext, mCursor);
			}
		} else {
			if (position == mCursor.getCount()) {
				tempView = newLastView(mContext);
				bindLastView(tempView);
			}
		}
		return tempView;
	}

	/**
	 * Inflates the same layout and holder as newView but binds no cursor data; the caller fills
	 * the tile in.
	 */
	public View newLastView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View memberView = inflater.inflate(
				R.layout.item_discussgroup_member, null);
		MemberViewHolder viewHolder = new MemberViewHolder();
		viewHolder.portraitView = (ImageView) memberView
				.findViewById(R.id.imageview_dg_memberhead);
		viewHolder.nameView = (TextView) memberView
				.findViewById(R.id.textview_dg_membername);
		viewHolder.layerView=memberView.findViewById(R.id.view_layer);
		viewHolder.layerView.setTag(R.id.viewholder_tag, viewHolder);
		memberView.setTag(viewHolder);
		return memberView;
	}

	public void bindLastView(View view) {
		MemberViewHolder viewHolder = (MemberViewHolder) view.getTag();
		viewHolder.layerView.setBackgroundResource(R.drawable.selector_discuss_info_add_image);
		viewHolder.nameView.setText(R.string.activity_dg_into_add_friends);
		// -1001 marks the add-member tile for the click listener.
		viewHolder.layerView.setTag(R.id.cursor_position_tag, -1001);
		viewHolder.layerView
				.setOnClickListener((View.OnClickListener) mContext);
	}

	/**
	 * Closes the base adapter's current cursor only if there is one and it is still open.
	 */
	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}

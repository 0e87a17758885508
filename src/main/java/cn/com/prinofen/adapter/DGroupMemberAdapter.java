/*
 * Lists the members of one discussion group, identified by the uri given at construction, in a
 * pinned-header list sectioned by the first letter of sort_key. bindView shows a letter separator
 * only where a row's letter differs from the row before it. getPinnedHeaderState and
 * configurePinnedHeader drive the floating header from the same letters, shifted by the list's
 * header view count. Filtering goes through CursorFilter into runQueryOnBackgroundThread, which
 * queries the group's members and, when there is search text, matches it loosely against four name
 * columns. changeCursor tells the owning DGroupMemberActivity, which the context must be, whether
 * a search came back empty.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.DGroupMemberActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

public class DGroupMemberAdapter extends BaseContactAdapter {
	private final String fTag = "DGroupMemberAdapter";
	private final Context mContext;
	private final PinnedHeaderListView mContactListView;
	private final View.OnClickListener mOnClickListener;
	/**
	 * Group uri bound as the dgroup_relationship group_uri argument in every member query.
	 */
	private final String dGroupUri;
	/**
	 * Selection of the last non-empty search, built by runQueryOnBackgroundThread and returned by
	 * getSection; it stays null until such a search runs.
	 */
	private String mSelection = null;
	public CursorFilter mCursorFilter;
	public FilterQueryProvider mFilterQueryProvider;
	private final DGroupMemberActivity mActivity;
	private final File mPortraitDir;
	private final String mPortraitUrl;

	public DGroupMemberAdapter(Context context, Cursor cursor,
			PinnedHeaderListView listView, View.OnClickListener clickListener,
			String uri) {
		super(context, cursor, listView, clickListener);
		mContext = context;
		mOnClickListener = clickListener;
		mContactListView = listView;
		dGroupUri = uri;

		// Passes the initial cursor and the list's header view count to the base adapter's
		// indexer.
		updateIndexer(cursor, mContactListView.getHeaderViewsCount());
		mActivity = (DGroupMemberActivity) mContext;
		mPortraitDir = PrinofenConfig
				.getPublicDir(PrinofenConfig.portraitDir);
		mPortraitUrl = ConfigReader.getValue(context, Account2.getLoginName(),
				"portrait-url", null) + "hds/GetPortrait.aspx?";

	}

	public View newView(Context context, Cursor cursor, ViewGroup group) {
		// 构造一个联系人列表项的View
		LayoutInflater inflater = LayoutInflater.from(context);
		View contactView = null;

		contactView = inflater.inflate(R.layout.item_group_members, null);

		ContactViewHolder holder = new ContactViewHolder();
		holder.separatorLayout = (LinearLayout) contactView
				.findViewById(R.id.ll_separator_root);
		holder.separatorView = (TextView) contactView
				.findViewById(R.id.separatorTextView);
		holder.nicknameView = (TextView) contactView
				.findViewById(R.id.textview_contact_nickname);
		holder.avatarView = (ImageView) contactView
				.findViewById(R.id.contactImageView);
		contactView.findViewById(R.id.contactImageView_root).setVisibility(
				View.VISIBLE);
		holder.layerView = contactView
				.findViewById(R.id.view_layer);
		// The layer view is hidden in this list's rows.
		holder.layerView.setVisibility(View.GONE);
		contactView.setTag(holder);
		return contactView;
	}

	public void bindView(View view, Context context, Cursor cursor) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		String alpha = getAlpha(cursor.getString(cursor
				.getColumnIndex("sort_key")));
		String protrait_crc = cursor.getString(cursor
				.getColumnIndex("protrait_crc"));
		int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
		String nickName = cursor.getString(cursor
				.getColumnIndex("nick_name"));
		String local_name = cursor.getString(cursor
				.getColumnIndex("local_name"));
		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		// Same name fallback as the grid adapter: local_name, then a non-blank nick_name, then
		// sid, else null.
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
		String uri = "sip:"+sid+"@sip.example;p=13205";
		holder.nicknameView.setVisibility(View.VISIBLE);
		local_name = NameFormatter.format(local_name);
		holder.nicknameView.setText(local_name);
		// The avatar is tagged, under its own id, with its list position counting header views,
		// and also with the user id. The row view carries the user id, name and sid for click
		// handling.
		holder.avatarView.setTag(holder.avatarView.getId(),
				cursor.getPosition() + mContactListView.getHeaderViewsCount());
		holder.avatarView.setTag(R.id.contact_userid_tag, userId);
		view.setTag(R.id.contact_userid_tag, userId);
		view.setTag(R.id.contact_nickname_tag, local_name);
		view.setTag(R.id.contact_sid_tag, sid);

		PrinofenLog.debug(fTag, " showName= " + local_name + " sory_key ====="
				+ cursor.getString(cursor.getColumnIndex("sort_key")));

		// Stepping back one row to compare letters leaves the cursor off this row, so every column
		// this method needs is read above. On the first row moveToPrevious fails, previousAlpha
		// stays null and the separator shows.
		String previousAlpha = null;
		if (cursor.moveToPrevious()) {
			// 第一步获取上一个联系人数据
			previousAlpha = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
		}
		if (previousAlpha != null && previousAlpha.equals(alpha)) {
			// 如果有上一个联系人，则比较一下两个联系人的分类字母是否一样，如果一样，则不用显示这个item的分类字母
			holder.separatorLayout.setVisibility(View.GONE);
			holder.separatorView.setText(null);
		} else {
			// 设置显示分类字母，并显示字母
			holder.separatorLayout.setVisibility(View.VISIBLE);
			holder.separatorView.setText(alpha);
		}

		// A matching contact row overrides the default uri and the member's portrait_crc. Errors
		// are printed and the cursor is closed in finally.
		Cursor userPortrait = null;
		try {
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
		String pUri = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri,
				protrait_crc);
		ImageDisplayOptions options = new ImageDisplayOptions();

		options.key = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + uri;
		options.path = uri;
		options.tag = protrait_crc;
		options.loadingResId = 800;
		options.useCache = true;
		ImageDisplayer.displayImage(mContext, pUri, holder.avatarView,
					options, R.drawable.default_icon_contact);

	}

	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Reads the letter at position - 1 into currentItemAlpha and the letter at position into
	 * previousItemAlpha. It returns 0 when there is no cursor or while position + 1 is below the
	 * header view count, 2 when the two letters differ (a section boundary), and 1 otherwise.
	 * Example: with 1 header view and rows 0 and 1 lettered A and B, position 1 compares A with B
	 * and returns 2.
	 */
	public int getPinnedHeaderState(int position) {
		// 处理PinnedHeaderListView几种状态
		Cursor cursor = super.getCursor();
		if (cursor == null) {
			return 0;
		}
		String currentItemAlpha = null;
		String previousItemAlpha = null;
		if (cursor.moveToPosition(position - 1)) {
			currentItemAlpha = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
		}
		if (cursor.moveToNext()) {
			previousItemAlpha = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
		}

		int realPosition = position;
		if ((realPosition + 1) < mContactListView.getHeaderViewsCount()) {
			return 0;
		} else if (currentItemAlpha != null
				&& !currentItemAlpha.equals(previousItemAlpha)) {
			return 2;
		} else {
			return 1;
		}
	}

	public void configurePinnedHeader(View header, int position, int alpha) {
		// 配置一个PinnedHeaderListView被调用，用来设置item对应的头部内容
		HeaderViewHolder holder = (HeaderViewHolder) header.getTag();
		if (holder == null) {
			holder = new HeaderViewHolder();
			holder.headerText = (TextView) header
					.findViewById(R.id.header_text);
			header.setTag(holder);
		}
		String sortKey = null;
		// Maps a list position to a cursor row. With 1 header view, position 5 maps to row 5; with
		// 2 header views, position 5 maps to row 4.
		int realPosition = position - mContactListView.getHeaderViewsCount()
				+ 1;
		Cursor cursor = super.getCursor();
		// If the row is out of range, the header keeps its previous text.
		if (cursor.moveToPosition(realPosition)) {
			sortKey = cursor.getString(cursor
					.getColumnIndex("sort_key"));
			String tempAlpha = getAlpha(sortKey);
			holder.headerText.setText(tempAlpha);
		}
	}

	/**
	 * Only a search that returns no rows calls setSearchMember(true); every other case sets false.
	 * The cursor must be non-null because getCount is called before the base adapter swaps it in.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		if (mActivity.isSearchNow() && cursor.getCount() <= 0) {
			mActivity.setSearchMember(true);
		} else if (mActivity.isSearchNow() && cursor.getCount() > 0) {
			mActivity.setSearchMember(false);
		} else if (!mActivity.isSearchNow() && cursor.getCount() <= 0){
			mActivity.setSearchMember(false);
		} else if (!mActivity.isSearchNow() && cursor.getCount() > 0){
			mActivity.setSearchMember(false);
		}
		super.changeCursor(cursor);
	}

	protected void onContentChanged() {
		super.onContentChanged();
	}

	public String getSection() {
		return mSelection;
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor == null ? "" : cursor.toString();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		// Limits results to users linked to dGroupUri, which is bound as an argument rather than
		// concatenated into the SQL.
		String dGroupQuery = "user_id in (select user_id from dgroup_relationship where group_uri=?)";
		String[] dGroupArgs = new String[]{dGroupUri};
		// An empty or null constraint returns all members of the group.
		if (TextUtils.isEmpty(constraint)) {
			cursor = mContext.getContentResolver().query(
					ProviderUris.dgroupMemberUri, null, dGroupQuery, dGroupArgs,
					null);
		} else {
			// Each character is followed by %, so "ab" becomes %a%b%, which matches any value
			// containing a followed later by b.
			char[] filters = constraint.toString().toCharArray();
			StringBuffer buff = new StringBuffer();
			for (char filter : filters) {
				// Single quotes are doubled so the search text stays inside the SQL string literal
				buff.append((filter == '\'' ? "''" : String.valueOf(filter)) + "%");
			}
			// The four LIKE terms are ORed and wrapped in parentheses so the group restriction
			// applies to each of them.
			mSelection = "sort_key LIKE '%" + buff + "' or "
					+ "sid LIKE '%" + buff + "' or "
					+ "nick_name LIKE '%" + buff + "' or "
					+ "local_name LIKE '%" + buff + "' ";
			cursor = mContext.getContentResolver().query(
					ProviderUris.dgroupMemberUri, null,
					dGroupQuery + " and ( " + mSelection + " )", dGroupArgs, null);
		}
		return cursor;
	}

	@Override
	public Filter getFilter() {
		// Created on first use and reused on later calls.
		if (mCursorFilter == null) {
			mCursorFilter = new CursorFilter(this);
		}
		return mCursorFilter;
	}

	@Override
	public FilterQueryProvider getFilterQueryProvider() {
		return mFilterQueryProvider;
	}

	/**
	 * Only stored for getFilterQueryProvider; this adapter's queries come from
	 * runQueryOnBackgroundThread.
	 */
	@Override
	public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
		mFilterQueryProvider = filterQueryProvider;
	}

	/**
	 * Row views for member rows, set as the view's tag by newView and read back by bindView.
	 */
	static class ContactViewHolder {
		public LinearLayout separatorLayout;
		public TextView separatorView;
		public TextView nicknameView;
		public ImageView avatarView;
		public View layerView;
	}

	private class HeaderViewHolder {
		TextView headerText;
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

/*
 * Binds group member rows from a cursor to list items with letter separators, owner and
 * administrator labels and portraits, and filters those rows by typed text.
 * runQueryOnBackgroundThread orders rows by identity, then special_characters, then sort_key.
 * bindView and the pinned-header methods rely on that order when they compare a row with its
 * neighbour to decide where letter headers appear. The constructor casts its context to
 * PGroupMemberActivity, and changeCursor reports back to that activity whether a search found
 * nothing. List positions and cursor positions differ by the list's header view count, which
 * several methods add or subtract.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.PGroupMemberActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

public class PGroupMemberAdapter extends BaseContactAdapter {
	private final String fTag = "PGroupMemberAdapter";
	/**
	 * Portrait base URL: the "portrait-url" config value for the logged-in account followed by
	 * "hds/GetPortrait.aspx?".
	 */
	private final String mPortraitUrl;
	
	private final Context mContext;
	private final View.OnClickListener mOnClickListener;
	private final PinnedHeaderListView mContactListView;
	private final String groupUri;
	private final PGroupMemberActivity mActivity;
	private final File mPortraitDir;

	public PGroupMemberAdapter(Context context, Cursor cursor,PinnedHeaderListView listView,
			View.OnClickListener onClickListener, String groupUri) {
		super(context, cursor, listView, true);

		mContext = context;
		mOnClickListener = onClickListener;
		mContactListView = listView;
		this.groupUri = groupUri;

		updateIndexer(cursor, mContactListView.getHeaderViewsCount());
		
		// The cast throws ClassCastException unless this adapter is created with a
		// PGroupMemberActivity as its context.
		mActivity = (PGroupMemberActivity) mContext;
		mPortraitUrl = ConfigReader.getConfig(context,
				Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.item_group_members, null);

		final ViewHolder holder = new ViewHolder();
		holder.nicknameText = (TextView) view.findViewById(R.id.textview_contact_nickname);

		holder.separatorText = (TextView) view.findViewById(R.id.separatorTextView);
		holder.separatorRoot = (LinearLayout) view.findViewById(R.id.ll_separator_root);
		holder.avatarImage = (ImageView) view.findViewById(R.id.contactImageView);
		view.findViewById(R.id.contactImageView_root).setVisibility(View.VISIBLE);
		holder.statusText = (TextView) view.findViewById(R.id.textview_contact_status);
		holder.layerView = view.findViewById(R.id.view_layer);
		holder.layerView.setVisibility(View.GONE);
		// The holder goes in the view's plain tag; the keyed tags set in bindView sit alongside it
		// and do not replace it.
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewHolder holder = (ViewHolder) view.getTag();

		int nColumnIndex = -1;

		// Each column read here must be present in the member rows, since getColumnIndex returns
		// -1 for a missing name.
		nColumnIndex = cursor.getColumnIndex("user_id");
		final int userId = cursor.getInt(nColumnIndex);

		nColumnIndex = cursor
				.getColumnIndex("pgroup_nickname");
		final String pgroupNickname = cursor.getString(nColumnIndex);

		nColumnIndex = cursor.getColumnIndex("prinofen_nickname");
		final String prinofenNickname = cursor.getString(nColumnIndex);
		
		nColumnIndex = cursor.getColumnIndex("local_name");
		final String localName = cursor.getString(nColumnIndex);

		nColumnIndex = cursor.getColumnIndex("uri");
		final String uri = cursor.getString(nColumnIndex);
		

		// sid stays null when the row has no uri, so it cannot then serve as the last name
		// fallback.
		String sid = null;
		if (uri != null) {
			sid = NetworkUtil.getSid(uri);
		}
		// Name falls back in order: group nickname, local name, Prinofen nickname, sid. A value that
		// is empty or only whitespace is skipped, and when all are missing nickName stays null.
		String nickName = null;
		if (!TextUtils.isEmpty(pgroupNickname)
				&& !TextUtils.isEmpty(pgroupNickname.trim())) {
			nickName = pgroupNickname;
		} else {
			if (!TextUtils.isEmpty(localName)
					&& !TextUtils.isEmpty(localName.trim())) {
				nickName = localName;
			} else {
				if (!TextUtils.isEmpty(prinofenNickname)
						&& !TextUtils.isEmpty(prinofenNickname.trim())) {
					nickName = prinofenNickname;
				} else {
					if (!TextUtils.isEmpty(sid)) {
						nickName = sid;
					}
				}
			}
		}
		if(nickName != null){
			nickName = NameFormatter.format(nickName);
		}
		nColumnIndex = cursor.getColumnIndex("identity");
		final int identity = cursor.getInt(nColumnIndex);

		nColumnIndex = cursor.getColumnIndex("portrait_crc");
		final String portraitCrc = cursor.getString(nColumnIndex);

		nColumnIndex = cursor.getColumnIndex("sort_key");
		final String sortKey = cursor.getString(nColumnIndex);
		final String alpha = getAlpha(sortKey);

		holder.nicknameText.setVisibility(View.VISIBLE);
		holder.nicknameText.setText(NameFormatter.format(nickName));

		// The avatar's tag under its own id is the list position, which is the cursor position
		// plus the header views: row 0 under one header gives 1.
		holder.avatarImage.setTag(holder.avatarImage.getId(), cursor.getPosition()
				+ mContactListView.getHeaderViewsCount());
		holder.avatarImage.setTag(R.id.contact_userid_tag, userId);
		// The row carries member id, display name, identity, uri and sid as keyed tags so handlers
		// can read them from the view alone.
		view.setTag(R.id.contact_userid_tag, userId);
		view.setTag(R.id.contact_nickname_tag, nickName);
		view.setTag(R.id.pgroup_member_tag, identity);
		view.setTag(R.id.pgroup_member_uri_tag, uri);
		view.setTag(R.id.contact_sid_tag, sid);

		final String lastAlpha;
		int lastIdentiy;
		// Moving to the previous row leaves the shared cursor there; nothing after this point
		// reads the current row, so the values above stay valid.
		if (cursor.moveToPrevious()) {
			lastAlpha = getAlpha(cursor.getString(cursor
					.getColumnIndex("sort_key")));
			lastIdentiy = cursor.getInt(cursor
					.getColumnIndex("identity"));
		} else {
			// The first row has no predecessor, so it compares against a null letter and identity
			// 0.
			lastAlpha = null;
			lastIdentiy = 0;
		}
		// Trace: previous row identity 2 with letter "A" and this row identity 3 with letter "A"
		// takes the inner branch and shows "A" because the identity changed. Previous identity 3
		// "A" and this row identity 3 "B" falls to the else branch and shows "B". A row whose
		// identity is not 3 never shows a separator, and the inner test stops at identity == 3
		// before lastAlpha.equals can meet a null.
		if(lastAlpha != null && lastAlpha.equals(alpha) || identity != 3){
			//same letter as the previous row, or not a general member:
			//only the first general member after special members gets a header
			if (lastIdentiy != identity && identity == 3 && lastAlpha.equals(alpha)) {
				holder.separatorRoot.setVisibility(View.VISIBLE);
				holder.separatorText.setText(alpha);
			} else {
				holder.separatorRoot.setVisibility(View.GONE);
				holder.separatorText.setText(null);
			}
		}else{
			//general member starting a new letter
			holder.separatorRoot.setVisibility(View.VISIBLE);
			holder.separatorText.setText(alpha);
		}

		// Identity 1 is labelled group owner and 2 administrator; every other value clears and
		// hides the label so a recycled row shows none.
		if (identity == 1) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("群主");
		} else if (identity == 2) {
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("管理员");
		} else {
			holder.statusText.setText(null);
			holder.statusText.setVisibility(View.GONE);
		}

		// The request URL is built with portraitCrc, while options.url joins only the base URL and
		// uri; the crc also goes in options.tag.
		final String requestUrl = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, portraitCrc);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + uri;
		options.path = uri;
		options.tag = portraitCrc;
		options.maxWidth = 800;
		ImageDisplayer.displayImage(mContext, requestUrl,holder.avatarImage, options,R.drawable.default_icon_contact);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Only an active search that returns no rows sets the flag true; every other combination
		// sets it false before the new cursor is swapped in.
		if (mActivity.isSearchNow() && cursor.getCount() <= 0) {
			mActivity.setSearchMember(true);
		} else if (mActivity.isSearchNow() && cursor.getCount() > 0) {
			mActivity.setSearchMember(false);
		} else if (!mActivity.isSearchNow() && cursor.getCount() <= 0) {
			mActivity.setSearchMember(false);
		} else if (!mActivity.isSearchNow() && cursor.getCount() > 0) {
			mActivity.setSearchMember(false);
		}
		super.changeCursor(cursor);
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}

	/**
	 * Returns the LIKE clause from the last non-empty filter; it is null until one runs and is not
	 * reset by a later empty filter.
	 */
	public String getSection() {
		return mSelection;
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Returns the cursor object's own toString, or an empty string for a null cursor.
		return cursor == null ? "" : cursor.toString();
	}

	private String mSelection = null;

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;

		// With no filter text, all members of this group are returned, with groupUri passed as a
		// bound argument.
		if (TextUtils.isEmpty(constraint)) {
			cursor = mContext.getContentResolver().query(ProviderUris.PGROUP_MEMBER_URI,
					null, "group_uri=?", new String[] { groupUri },
					"identity ASC , special_characters ASC , sort_key ASC");
		} else {
			// Each typed character is followed by % and a leading % is added below, so "ab"
			// becomes '%a%b%' and matches any value holding an a followed later by a b.
			char[] letters = constraint.toString().toCharArray();
			StringBuffer pattern = new StringBuffer();
			for (char m : letters) {
				// double single quotes so the input cannot end the SQL string literal
				pattern.append((m == '\'' ? "''" : String.valueOf(m)) + "%");
			}
			mSelection = "sort_key LIKE '%" + pattern + "' or uri LIKE '%"
					+ pattern + "' or pgroup_nickname LIKE '%" + pattern
					+ "' or prinofen_nickname LIKE '%" + pattern
					+ "' ";
			// The OR clauses are wrapped in parentheses so the group_uri test applies to every one
			// of them.
			cursor = mContext.getContentResolver().query(
					ProviderUris.PGROUP_MEMBER_URI,
					null,
					"group_uri=? and ( " + mSelection
							+ " )",
					new String[] { groupUri },
					"identity ASC , special_characters ASC , sort_key ASC");
		}

		return cursor;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		Cursor cursor = super.getCursor();
		// 0: gone, 1: visible, 2: pushed up
		if (cursor == null) {
			return 0;
		}

		int nColumnIndex = -1;

		String currentAlpha = null;
		String nextAlpha = null;

		int identity = 3;
		if (cursor.moveToPosition(position - 1)) {
			nColumnIndex = cursor.getColumnIndex("sort_key");
			currentAlpha = getAlpha(cursor.getString(nColumnIndex));

			nColumnIndex = cursor.getColumnIndex("identity");
			identity = cursor.getInt(nColumnIndex);

		} else {
			currentAlpha = null;
		}

		if (cursor.moveToNext()) {
			nColumnIndex = cursor.getColumnIndex("sort_key");
			nextAlpha = getAlpha(cursor.getString(nColumnIndex));
		} else {
			nextAlpha = null;
		}

		// Gone while position + 1 is below the header count, such as position 0 with two headers,
		// or when the row at position - 1 is not a general member.
		if (position + 1 < mContactListView.getHeaderViewsCount() || identity != 3) {
			return 0;
		} else if (currentAlpha != null && !currentAlpha.equals(nextAlpha)) {
			return 2;
		}

		else {
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View view, int position, int alpha) {
		PinnedHeaderHolder holder = (PinnedHeaderHolder) view.getTag();
		if (holder == null) {
			holder = new PinnedHeaderHolder();
			holder.headerText = (TextView) view.findViewById(R.id.header_text);
			view.setTag(holder);
		}

		// Subtracts one less than the header count: with two headers list position 3 reads row 2,
		// and with one header the position is used unchanged. If that row does not exist the
		// header keeps its previous text.
		position = position - (mContactListView.getHeaderViewsCount() - 1);
		Cursor cursor = super.getCursor();
		if (cursor.moveToPosition(position)) {
			int nColumnIndex = cursor.getColumnIndex("sort_key");
			String headerText = getAlpha(cursor.getString(nColumnIndex));
			holder.headerText.setText(headerText);
		}
	}
	
	@Override
	public void closeCursor(){
		Cursor cursor = getCursor();
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
	}
	
	/**
	 * Holds the text view of the pinned header.
	 * 
	 */
	private class PinnedHeaderHolder {
		TextView headerText;
	}

	static class ViewHolder {
		public TextView nicknameText;
		public TextView statusText;
		public ImageView avatarImage;
		public LinearLayout separatorRoot;
		public TextView separatorText;
		/**
		 * Hidden in newView and not shown again by bindView.
		 */
		public View layerView;
	}
}

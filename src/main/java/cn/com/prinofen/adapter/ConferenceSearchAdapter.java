/*
 * Backs a pinned-header contact picker for a conference, listing entries from
 * ProviderUris.systemContactUri with a name and isfriend=0, narrowed by typed text.
 * runQueryOnBackgroundThread builds that query, getFilter hands out a CursorFilter that supplies
 * the cursor, and newView then bindView render each row. bindView picks a display name, stores the
 * contact's fields as view tags for later readers, and sets the check box from the activity's
 * shared mCheckedMap, keyed by user id. getPinnedHeaderState and configurePinnedHeader derive
 * section labels from sort_key with the base getAlpha, and both move the adapter's shared cursor.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ConferenceSelectContactActivity;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

public class ConferenceSearchAdapter extends BaseContactAdapter {
	final private ConferenceSelectContactActivity mContext;
	/**
	 * Its absolute path is the cache key passed with each portrait request.
	 */
	final private File mPortraitDir;
	final private PinnedHeaderListView mContactListView;
	private final View.OnClickListener mOnClickListener;
	private final ConferenceSelectContactActivity mActivity;
	private final String mPortraitUrl;
	public FilterQueryProvider mFilterQueryProvider;
	public CursorFilter mCursorFilter;

	public ConferenceSearchAdapter(ConferenceSelectContactActivity context,
			Cursor cursor, PinnedHeaderListView contactListView,
			View.OnClickListener listener) {
		super(context, cursor, contactListView, listener);
		mContext = context;
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mOnClickListener = listener;
		mContactListView = contactListView;
		// The indexer is built from the first cursor and offset by the list's header view count.
		this.updateIndexer(cursor, mContactListView.getHeaderViewsCount());
		// The configured portrait base is read once, with hds/GetPortrait.aspx? appended; with the
		// null default, concatenation yields the text null before that path.
		mPortraitUrl = ConfigReader.readString(mContext, Account2.getLoginName(),
				"portrait-url", null) + "hds/GetPortrait.aspx?";
		mActivity = mContext;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// The shared contact layout is trimmed by hiding the avatar root, split line and option
		// button, leaving the name, number and check box.
		final View view = inflater.inflate(
				R.layout.item_contact_other_check, null);
		view.findViewById(R.id.contactImageView_root)
				.setVisibility(View.GONE);
		view.findViewById(R.id.select_contact_split_line)
				.setVisibility(View.GONE);
		final ConferenceSearchHolder holder = new ConferenceSearchHolder();
		holder.separatorView = (TextView) view
				.findViewById(R.id.separatorTextView);
		holder.checkBoxView = (CheckBox) view.findViewById(R.id.checkBox);

		holder.nicknameView = (TextView) view
				.findViewById(R.id.textview_contact_nickname);
		holder.avatarView = (ImageView) view
				.findViewById(R.id.contactImageView);
		holder.relationshipView = (TextView) view
				.findViewById(R.id.textview_contact_relationship);
		holder.optionButton = (Button) view
				.findViewById(R.id.button_contact_option);
		holder.optionButton.setVisibility(View.GONE);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final ConferenceSearchHolder holder = (ConferenceSearchHolder) view
				.getTag();

		// Indexes are looked up by column name on every bind, so the cursor must carry these
		// columns.
		final int COL_INDEX_user_id = cursor.getColumnIndex("user_id");
		final int COL_INDEX_sid = cursor.getColumnIndex("sid");
		final int COL_INDEX_name = cursor.getColumnIndex("nick_name");
		final int COL_INDEX_local_name = cursor.getColumnIndex("local_name");
		final int COL_INDEX_mobile_no = cursor.getColumnIndex("mobile_no");
		final int COL_INDEX_portrait_crc = cursor
				.getColumnIndex("portrait_crc");

		final int columnCount = cursor.getColumnCount();
		final int user_id = cursor.getInt(COL_INDEX_user_id);
		final String sid = cursor.getString(COL_INDEX_sid);
		final String nick_name = cursor.getString(COL_INDEX_name);
		final String local_name = cursor.getString(COL_INDEX_local_name);
		final String mobile_no = cursor.getString(COL_INDEX_mobile_no);
		final String portraitCrc = cursor.getString(COL_INDEX_portrait_crc);
		// sub_prinofen is read only when the cursor has fewer than 19 columns; otherwise 0 is
		// stored.
		final int sub_prinofen = columnCount < 19 ? cursor
				.getInt(cursor.getColumnIndex("sub_prinofen")) : 0;

		// The shown name falls back in order: local_name, then nick_name, then mobile_no, then
		// sid; with no local name and no nickname, the number is shown.
		String name = null;
		if (TextUtils.isEmpty(local_name)) {
			if (!TextUtils.isEmpty(nick_name)) {
				name = nick_name;
			} else if (!TextUtils.isEmpty(mobile_no)) {
				name = mobile_no;
			} else {
				name = sid;
			}
		} else {
			name = local_name;
		}

		holder.nicknameView.setText(name);

		// The user id is stored as text, the same form used as the mCheckedMap key below.
		view.setTag(R.id.contact_userid_tag, String.valueOf(user_id));
		view.setTag(R.id.contact_phone_tag, mobile_no);
		view.setTag(R.id.contact_name_tag, name);
		view.setTag(R.id.contact_fesion_tag, sub_prinofen);
		view.setTag(R.id.contact_sid_tag, sid);
		// This tag is always Boolean true here, while ConferenceForAllAdapter stores the isfriend
		// column as an Integer, so a reader of this tag must handle both types.
		view.setTag(R.id.contact_isfriend_tag, true);
		view.setTag(R.id.contact_crc_tag, portraitCrc);

		// The default avatar is set before the portrait request, so a recycled row does not begin
		// with the previous contact's image.
		holder.avatarView
				.setImageResource(R.drawable.contact_default);
		holder.relationshipView.setText(mobile_no);
		// check box
		if (mContext.mCheckedMap.containsKey(String.valueOf(user_id))
				&& mContext.mCheckedMap.get(String.valueOf(user_id)) != null) {
			holder.checkBoxView.setChecked(true);
		} else {
			holder.checkBoxView.setChecked(false);
		}
		String portraitKey = NetworkUtil.getPortraitKey(sid);
		// The request URL carries the portrait crc, while options.url below is only the base plus
		// the key.
		String requestUrl = PrinofenConfig.buildRequestUrl(mPortraitUrl,
				portraitKey, portraitCrc);

		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + portraitKey;
		options.path = portraitKey;
		options.tag = portraitCrc;
		options.loadingResId = 800;

		ImageDisplayer
				.displayImage(mContext, requestUrl, holder.avatarView,
						options, R.drawable.default_icon_contact);

		// The cursor has not been moved during this bind, so row 0 uses entry 1, row 1 uses entry
		// 0, and so on alternately.
		view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor
				.getPosition() + 1) % 2]);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Returns the cursor object's own text rather than any column value.
		return cursor == null ? "" : cursor.toString();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

		Cursor cursor = null;
		// Unlike ConferenceForAllAdapter, neither branch leaves out the user's own number or
		// requires a mobile entry; both keep only named entries with isfriend=0.
		if (TextUtils.isEmpty(constraint) || constraint.equals("")) {
			cursor = mContext.getContentResolver().query(
					ProviderUris.systemContactUri,
					null,
					"name <> '' and isfriend=0",
					null,
					"{contact_id,phone}"
							+ "special_characters, "
							+ "LOWER(SUBSTR(sort_key, 1, 1)), "
							+ "english_chinese_order, "
							+ "sort_key");
		} else {
			// Each typed character is followed by %, and the query adds one more in front, so "13"
			// becomes %1%3% and matches any value with a 1 later followed by a 3.
			char[] cts = constraint.toString().toCharArray();
			StringBuffer sb = new StringBuffer();
			for (char c : cts) {
				// Double quotes so typed text cannot end the SQL literal.
				sb.append((c == '\'' ? "''" : String.valueOf(c)) + "%");
			}
			// The same pattern is tried on sort_key, phone and name, and a match on any one keeps
			// the entry.
			String queryString = "sort_key LIKE '%"+sb+"'" + " or phone LIKE '%"+sb+"'" + " or name LIKE '%"+sb+"' ";
			cursor = mContext.getContentResolver().query(
					ProviderUris.systemContactUri,
					null,
					"name <> '' and isfriend=0" + " and ( " + queryString + " )",
					null,
					"special_characters, "
							+ "LOWER(SUBSTR(sort_key, 1, 1)), "
							+ "english_chinese_order, "
							+ "sort_key");
		}
		return cursor;
	}

	@Override
	public Filter getFilter() {
		// A single CursorFilter is created lazily and reused for every later filter.
		if (mCursorFilter == null) {
			mCursorFilter = new CursorFilter(this);
		}
		return mCursorFilter;
	}

	@Override
	public FilterQueryProvider getFilterQueryProvider() {
		return mFilterQueryProvider;
	}

	@Override
	public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
		mFilterQueryProvider = filterQueryProvider;
	}

	/**
	 * Section labels come only from sort_key through the base class getAlpha.
	 */
	private String getAlpha(int prinofen, String sortKey) {
		return getAlpha(sortKey);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		Cursor cursor = super.getCursor();
		if (cursor == null) {
			return 0;
		}
		String curAlpha = null;
		// From position - 1 the next moveToNext lands on position, so with 2 headers and position
		// 6, cursor rows 5 and 6 are compared.
		if (cursor.moveToPosition(position - 1)) {
			Integer curSubPrinofen = cursor.getInt(cursor
					.getColumnIndex("sub_prinofen"));
			String curSortKey = cursor.getString(cursor
					.getColumnIndex("sort_key"));

			curAlpha = getAlpha(curSubPrinofen, curSortKey);
		}

		String nexAlpha = null;
		if (cursor.moveToNext()) {
			Integer nexSubPrinofen = cursor.getInt(cursor
					.getColumnIndex("sub_prinofen"));
			String nexSortKey = cursor.getString(cursor
					.getColumnIndex("sort_key"));

			nexAlpha = getAlpha(nexSubPrinofen, nexSortKey);
		}

		// This header-adjusted value is used only to detect positions inside the header views.
		int position2 = position - mContactListView.getHeaderViewsCount();
		if (position2 < 0) {
			return 0;
		} else if (curAlpha != null && !curAlpha.equals(nexAlpha)) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		// The header TextView is found once and cached on the header view's tag for later calls.
		ConferenceSearchHeaderHolder holder = (ConferenceSearchHeaderHolder) headerView
				.getTag();
		if (holder == null) {
			holder = new ConferenceSearchHeaderHolder();
			holder.headerView = (TextView) headerView
					.findViewById(R.id.header_text);
			headerView.setTag(holder);
		}
		// The list position minus the header count picks the cursor row whose label the header
		// shows; the cursor must not be null here.
		int sectionPosition = position
				- mContactListView.getHeaderViewsCount();
		Cursor cursor = super.getCursor();
		if (cursor.moveToPosition(sectionPosition)) {
			Integer subPrinofen = cursor.getInt(cursor
					.getColumnIndex("sub_prinofen"));
			String sortKey = cursor.getString(cursor
					.getColumnIndex("sort_key"));

			String userrAlpha = getAlpha(subPrinofen, sortKey);
			holder.headerView.setText(userrAlpha);
		}
	}

	/**
	 * Holds the child views found in newView, so bindView can reach them without lookups.
	 */
	static class ConferenceSearchHolder {
		public TextView separatorView;
		public TextView nicknameView;
		public ImageView avatarView;
		public TextView relationshipView;
		public Button optionButton;
		private CheckBox checkBoxView;
	}

	private class ConferenceSearchHeaderHolder {
		TextView headerView;
	}

	@Override
	public void closeCursor() {
		// Closes only an open cursor, so calling this again does nothing.
		Cursor cursor = getCursor();
		if (cursor != null && (!cursor.isClosed())) {
			cursor.close();
		}
	}

}

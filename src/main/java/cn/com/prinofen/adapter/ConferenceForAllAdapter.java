/*
 * Backs a pinned-header contact list for picking conference participants from the contacts
 * provider at ProviderUris.systemContactUri. runQueryOnBackgroundThread builds the query: mobile
 * entries with a name and phone, optionally leaving out the user's own number, and narrowed by
 * typed text. The CursorFilter from getFilter supplies the query's cursor, and newView then
 * bindView render each row. bindView stores the row's contact fields as view tags and sets the
 * check box from the activity's mCheckedMap. Section labels come from the base getAlpha on
 * sort_key; bindView, getPinnedHeaderState and configurePinnedHeader compare neighbouring rows'
 * labels and move the shared cursor to do so.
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
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

public class ConferenceForAllAdapter extends BaseContactAdapter {
	final private ConferenceSelectContactActivity mContext;
	/**
	 * Its absolute path is the cache key given to every portrait request.
	 */
	final private File mPortraitDir;
	/**
	 * When not empty, the query appends this value right after phone!= to leave that number out.
	 */
	private String userMobile;
	final private PinnedHeaderListView mContactListView;
	private final View.OnClickListener mOnClickListener;
	private final ConferenceSelectContactActivity mActivity;
	private final String mPortraitUrl;
	public FilterQueryProvider mFilterQueryProvider;
	public CursorFilter mCursorFilter;

	public ConferenceForAllAdapter(ConferenceSelectContactActivity context,
			Cursor cursor, String userMobile,
			PinnedHeaderListView contactListView, View.OnClickListener listener) {
		super(context, cursor, contactListView, listener);
		mContext = context;
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		this.userMobile = userMobile;
		mOnClickListener = listener;
		mContactListView = contactListView;
		// The indexer is built from the first cursor and offset by the list's header view count.
		this.updateIndexer(cursor, mContactListView.getHeaderViewsCount());
		// The configured portrait base is read once per adapter, with hds/GetPortrait.aspx?
		// appended; with the null default, concatenation gives the text null followed by that
		// path.
		mPortraitUrl = ConfigReader.readString(context,
				Account2.getLoginName(), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		mActivity = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// The shared contact layout is trimmed here: the avatar root, split line, separator and
		// option button are hidden, and bindView shows the separator again only where a section
		// starts.
		final View view = inflater.inflate(
				R.layout.item_contact_other_check, null);
		view.findViewById(R.id.contactImageView_root)
				.setVisibility(View.GONE);
		view.findViewById(R.id.select_contact_split_line)
				.setVisibility(View.GONE);
		final ConferenceForAllHolder holder = new ConferenceForAllHolder();

		holder.separatorView = (TextView) view
				.findViewById(R.id.separatorTextView);
		holder.separatorRoot = view.findViewById(R.id.ll_separator_root);
		holder.separatorRoot.setVisibility(View.GONE);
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
		final ConferenceForAllHolder holder = (ConferenceForAllHolder) view
				.getTag();
		// Column indexes are looked up by name on every bind, so the cursor must carry sid, name,
		// phone, user_id, sub_prinofen, isfriend, sort_key and portrait_crc.
		String sid = cursor.getString(cursor.getColumnIndex("sid"));

		String name = cursor.getString(cursor.getColumnIndex("name"));

		String phone = cursor.getString(cursor.getColumnIndex("phone"));
		final String userId = cursor.getString(cursor
				.getColumnIndex("user_id"));
		Integer subPrinofen = cursor.getInt(cursor
				.getColumnIndex("sub_prinofen"));
		Integer isfriend = cursor.getInt(cursor.getColumnIndex("isfriend"));
		String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));

		final String alpha = getAlpha(subPrinofen, sortKey);

		final String portraitCrc = cursor
				.getString(cursor.getColumnIndex("portrait_crc"));
		String nickname = NameFormatter.format(name);

		holder.nicknameView.setText(nickname);
		// The contact's fields are stored on the row view under resource-id keys, so code holding
		// only the view, such as a click handler, can read them.
		view.setTag(R.id.contact_phone_tag, phone);
		view.setTag(R.id.contact_name_tag, nickname);
		view.setTag(R.id.contact_fesion_tag, subPrinofen);
		view.setTag(R.id.contact_sid_tag, sid);
		view.setTag(R.id.contact_isfriend_tag, isfriend);
		view.setTag(R.id.contact_crc_tag, portraitCrc);
		view.setTag(R.id.contact_userid_tag, userId);

		String lastAlpha = null;

		// This moves the adapter's cursor back one row and leaves it there; on the first row it
		// fails and lastAlpha stays null.
		if (cursor.moveToPrevious()) {
			Integer lastSubPrinofen = cursor.getInt(cursor
					.getColumnIndex("sub_prinofen"));
			String lastSortKey = cursor.getString(cursor
					.getColumnIndex("sort_key"));

			lastAlpha = getAlpha(lastSubPrinofen, lastSortKey);
		}

		// A separator shows on the first row and wherever the label differs from the row above; a
		// row with the same label as its predecessor hides it.
		if (lastAlpha != null && lastAlpha.equals(alpha)) {
			holder.separatorRoot.setVisibility(View.GONE);
			holder.separatorView.setText(null);
		} else {
			holder.separatorRoot.setVisibility(View.VISIBLE);
			holder.separatorView.setText(alpha);
		}

		// The default avatar is set before the portrait request below, so a recycled row does not
		// start with the previous contact's image.
		holder.avatarView.setImageResource(R.drawable.contact_default);
		holder.relationshipView.setText(phone);

		// A row counts as checked when mCheckedMap has a non-null value under its phone, or under
		// its user id unless that id is "0"; user_id must not be null, since equals is called on
		// it.
		if (mContext.mCheckedMap.containsKey(phone)
				&& mContext.mCheckedMap.get(phone) != null) {
			holder.checkBoxView.setChecked(true);
		} else if (!userId.equals("0")
				&& mContext.mCheckedMap.containsKey(userId)
				&& mContext.mCheckedMap.get(userId) != null) {
			holder.checkBoxView.setChecked(true);
		} else {
			holder.checkBoxView.setChecked(false);
		}
		String portraitKey = NetworkUtil.getPortraitKey(sid);
		// The request URL includes the portrait crc, while options.url below is only the base plus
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

		// Because moveToPrevious has already moved the cursor, getPosition here is one less than
		// the row's: row 5 reads 4 and uses entry 1, and row 0 reads -1 and uses entry 0, so
		// backgrounds alternate by row number.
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
		// Returns the cursor object's own text, not a column value.
		return cursor == null ? "" : cursor.toString();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

		Cursor cursor = null;
		// Base filter for both branches: a non-empty name and phone, mobile entries only, and the
		// user's number excluded when known.
		String select = "name <> ''  and phone != '' AND ismobile = 1"
				+ (TextUtils.isEmpty(userMobile) ? "" : " AND phone!=" + userMobile);
		if (TextUtils.isEmpty(constraint) || constraint.equals("")) {
			// The unfiltered list is ordered by special_characters, then the lowercased first
			// sort_key letter, then english_chinese_order, then sort_key.
			cursor = mContext.getContentResolver().query(
					ProviderUris.systemContactUri,
					null,
					select,
					null,
					"{contact_id,phone}"
							+ "special_characters, "
							+ "LOWER(SUBSTR(sort_key, 1, 1)), "
							+ "english_chinese_order, "
							+ "sort_key");
		} else {
			// Every typed character is followed by %, and the query puts one more in front, so
			// "ab" becomes %a%b% and matches any value holding an a later followed by a b.
			char[] cts = constraint.toString().toCharArray();
			StringBuffer sb = new StringBuffer();
			for (char c : cts) {
				// Double quotes so typed text cannot end the SQL literal.
				sb.append((c == '\'' ? "''" : String.valueOf(c)) + "%");
			}
			// The same pattern is tried on sort_key, phone and name, and any one of them matching
			// is enough.
			String queryString = "sort_key LIKE '%"+sb+"'" + " or phone LIKE '%"+sb+"'" + " or name LIKE '%"+sb+"' ";
			// The filtered selection repeats the phone, mobile and own-number conditions after the
			// base filter and adds the parenthesised match.
			cursor = mContext.getContentResolver().query(
					ProviderUris.systemContactUri,
					null,
					select
					+ " and phone != '' AND ismobile = 1" + (TextUtils.isEmpty(userMobile) ? "" : " AND phone!=" + userMobile) + " and ( " + queryString + " )",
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
		// One CursorFilter is created lazily and reused for every later filter request.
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
		// From position - 1 the next moveToNext lands on position itself; with 1 header and
		// position 4, rows 3 and 4 are compared.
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

		// This header-adjusted value is used only to spot positions inside the header views.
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
		// The header TextView is found once and cached on the header view's tag.
		ConferenceForAllHeaderHolder holder = (ConferenceForAllHeaderHolder) headerView
				.getTag();
		if (holder == null) {
			holder = new ConferenceForAllHeaderHolder();
			holder.headerView = (TextView) headerView
					.findViewById(R.id.header_text);
			headerView.setTag(holder);
		}
		// The list position minus the header count gives the cursor row whose label is shown; the
		// cursor must not be null here.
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
	 * Holds the child views found once in newView, so bindView can reach them without lookups.
	 */
	static class ConferenceForAllHolder {
		public TextView separatorView;
		public View separatorRoot;
		public TextView nicknameView;
		public ImageView avatarView;
		public TextView relationshipView;
		public Button optionButton;
		private CheckBox checkBoxView;
	}

	private class ConferenceForAllHeaderHolder {
		TextView headerView;
	}

	@Override
	public void closeCursor() {
		// Closes only a cursor that is still open, so repeated calls do nothing.
		Cursor cursor = getCursor();
		if (cursor != null && (!cursor.isClosed())) {
			cursor.close();
		}
	}

}

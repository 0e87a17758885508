/*
 * Drives a contact list backed by a cursor from a content provider, with letter separators, pinned
 * section headers and a sliding row that exposes phone, send-message and message-center actions.
 * newView inflates each row once and caches its child views in a holder, and bindView reads the
 * row's columns and compares its letter with the previous row's. bindView then turns each action
 * on or off using checks on the hosting activity. runQueryOnBackgroundThread turns typed text into
 * LIKE clauses for a new query. changeCursor and a delayed runnable keep the activity's empty view
 * in step with the row count. The Context is cast to SystemContactActivity throughout, so the
 * adapter must be built from that activity.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.SystemContactActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.VoipCallHelper;
import cn.com.prinofen.view.ContactSlidingItem;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListViewOne;

import java.io.File;

public class SystemContactAdapter extends BaseContactAdapterOne {
	private final Context mContext;
	private final PinnedHeaderListViewOne mContactListView;
	private final boolean isSelectContact;
	private final File mPortraitDir;
	private final String mPortraitUrl;
	public CursorFilter mCursorFilter;
	public FilterQueryProvider mFilterQueryProvider;
	private final SystemContactActivity mActivity;
	private Handler mHandle;
	private Runnable mWork;
	/**
	 * Holds the constructor's isValid value: "0" hides the phone action and narrows the side bar,
	 * and any other value enables both. It must not be null, since newView and bindView call
	 * equals on it.
	 */
	private String prinofenCallConfigValue = "1";

	public SystemContactAdapter(Context context, Cursor c,
			PinnedHeaderListViewOne listView,
			View.OnClickListener contactsMenuOnClickListener, boolean isSelect,
			String isValid) {
		super(context, c, listView, contactsMenuOnClickListener);
		this.mContext = context;
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mPortraitUrl = ConfigReader.getString(mContext, Account2.getLoginName(),
				"portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		// This must be assigned before updateIndexer below, which reads the list's header count
		// through it.
		mContactListView = listView;
		isSelectContact = isSelect;
		updateIndexer(c, mContactListView.getHeaderViewsCount());
		// A Context that is not a SystemContactActivity throws ClassCastException here.
		mActivity = (SystemContactActivity) mContext;
		mHandle = new Handler();
		prinofenCallConfigValue = isValid;
		// getCount is read when the runnable runs, not when it is posted, so the empty-view choice
		// reflects the row count after the delay in onContentChanged.
		mWork = new Runnable() {
			@Override
			public void run() {
				if (getCount() <= 0) {
					mActivity.setContactEmptyView(
							true, false);
				} else {
					mActivity.setContactEmptyView(
							false, false);
				}
			}
		};
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View cellLayout = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
		// 侧拉栏宽度
		int sideBarWidth = 0;
		// The bar is 166 wide when the phone action is off ("0") and 249 otherwise, and
		// ContactSlidingItem receives both the width and the config value.
		if (prinofenCallConfigValue.equals("0")){
			sideBarWidth = 166;
		}else{
			sideBarWidth = 249;
		}
		ContactSlidingItem slidingItem = new ContactSlidingItem(mContext,
				prinofenCallConfigValue, sideBarWidth);
		ContactViewHolder holder = new ContactViewHolder();
		RelativeLayout contactInfoPart = (RelativeLayout) cellLayout
				.findViewById(R.id.relativelayout_contact_info);
		holder.separatorText = (TextView) cellLayout
				.findViewById(R.id.separatorTextView);
		holder.separatorLayout = (LinearLayout) cellLayout
				.findViewById(R.id.separator);
		// The nickname and inline phone icon live in the sliding item's content view, while the
		// action icons and buttons are looked up on the sliding item itself.
		holder.nicknameView = (TextView) ((View) slidingItem.getmViewContent())
				.findViewById(R.id.textview_contact_nickname);
		holder.prinofenPhoneIcon = (ImageView) ((View) slidingItem
				.getmViewContent()).findViewById(R.id.contact_imageView_prinofen_phone);
		holder.messageCenterIcon = (ImageView) slidingItem.findViewById(R.id.imageview_message_center);
		holder.sendMessageIcon = (ImageView) slidingItem.findViewById(R.id.imageview_send_message);
		holder.prinofenPhoneImage = (ImageView) slidingItem.findViewById(R.id.imageview_prinofen_phone);
		holder.prinofenPhoneButton = slidingItem.getButton(R.id.prinofen_phone);
		holder.sendMessageButton = slidingItem.getButton(R.id.send_message);
		holder.messageCenterButton = slidingItem.getButton(R.id.message_center);
		holder.slidingItem = slidingItem;
		contactInfoPart.addView(slidingItem);
		// The holder rides on the row's tag so bindView can reuse these lookups for recycled rows
		// instead of searching the tree again.
		cellLayout.setTag(holder);
		return cellLayout;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		ContactViewHolder holder = (ContactViewHolder) view.getTag();

		final int userId = cursor.getInt(cursor
				.getColumnIndex("user_id"));
		int subPrinofen = cursor.getInt(cursor
				.getColumnIndex("sub_prinofen"));
		final String sid = cursor.getString(cursor
				.getColumnIndex("sid"));
		final String nickname = cursor.getString(cursor
				.getColumnIndex("name"));
		final String mobile = cursor.getString(cursor
				.getColumnIndex("phone"));
		final String crc = cursor.getString(cursor
				.getColumnIndex("portrait_crc"));
		final String cmcc = cursor.getString(cursor
				.getColumnIndex("carrier"));
		int isCmcc = cursor.getInt(cursor.getColumnIndex("iscmcc"));
		int index = cursor.getInt(cursor.getColumnIndex("_id"));
		int isMobile = cursor.getInt(cursor
				.getColumnIndex("ismobile"));

		String alpha = getAlpha(subPrinofen,
				cursor.getString(cursor.getColumnIndex("sort_key")));
		boolean isBlackList = ((SystemContactActivity) (mContext))
				.isBlackList(userId, sid);
		// The string "0" is compared first, so a null sid takes the mobile branch without a
		// NullPointerException.
		String uri = "0".equals(sid) || sid == null ? NetworkUtil.buildUriFromMobile(mobile)
				: NetworkUtil.buildUriFromSid(sid);
		// A row with no user id falls back to its negated _id; for example _id 12 gives "-12".
		String index_userId = userId == 0 ? String.valueOf(-index) : String
				.valueOf(userId);
		MyOnClickListener listener = new MyOnClickListener(holder,
				index_userId, uri, sid, nickname, crc, mobile, cmcc, subPrinofen,
				isMobile);

		holder.nicknameView.setText(nickname);

		// These keyed tags carry the row's data on the view itself, next to the holder tag.
		view.setTag(R.id.contact_userid_tag, userId);
		view.setTag(R.id.contact_phone_tag, mobile);
		view.setTag(R.id.contact_name_tag, nickname);
		view.setTag(R.id.contact_subfetion_tag, subPrinofen);
		view.setTag(R.id.contact_sid_tag, sid);
		view.setTag(R.id.contact_crc_tag, crc);
		view.setTag(R.id.contact_uri_tag, uri);
		view.setTag(R.id.contact_cmcc_tag, cmcc);

		// Show the section separator only when the previous row has another letter
		if (cursor.moveToPrevious()) {
			int previousSubPrinofen = cursor.getInt(cursor
					.getColumnIndex("sub_prinofen"));
			String tempAlpha = getAlpha(previousSubPrinofen, cursor.getString(cursor
					.getColumnIndex("sort_key")));
			// For example a "B" row under another "B" row hides its separator, while the first "C"
			// after a "B" shows "C".
			if (tempAlpha != null && tempAlpha.equals(alpha)) {
				holder.separatorText.setVisibility(View.GONE);
				holder.separatorLayout.setVisibility(View.GONE);
				holder.separatorText.setText(null);
			} else {
				holder.separatorText.setVisibility(View.VISIBLE);
				holder.separatorLayout.setVisibility(View.VISIBLE);
				holder.separatorText.setText(alpha);
			}
		} else {
			holder.separatorText.setVisibility(View.VISIBLE);
			holder.separatorLayout.setVisibility(View.VISIBLE);
			holder.separatorText.setText(alpha);
		}

		holder.prinofenPhoneIcon.setOnClickListener(listener);
		String mUnicom = ((SystemContactActivity) mContext).getCurrentUseInfo();
		
		// All five conditions must hold: config not "0", a non-empty mobile, not blacklisted,
		// current info "CMCC", and VoipCallHelper accepting the digits of the mobile plus the
		// carrier column.
		if (!prinofenCallConfigValue.equals("0")&& !TextUtils.isEmpty(mobile) && !isBlackList 
				&&"CMCC".equals(mUnicom)
				&& VoipCallHelper.isCmccForCall(context,
						PhoneUtils.extractDigits(mobile), cmcc)) {
			holder.prinofenPhoneIcon.setVisibility(View.VISIBLE);
			holder.prinofenPhoneIcon
					.setBackgroundResource(R.drawable.contact_prinofen_phone);
			holder.prinofenPhoneImage
					.setImageResource(R.drawable.prinofen_phone_valid);
			holder.prinofenPhoneButton.setClickable(true);
			holder.prinofenPhoneButton.setOnClickListener(listener);
		} else {
			holder.prinofenPhoneIcon.setVisibility(View.GONE);
			holder.prinofenPhoneImage
					.setImageResource(R.drawable.prinofen_phone_invalid);
			holder.prinofenPhoneButton.setClickable(false);
			// The listener is cleared, not just disabled, so a recycled row cannot keep the
			// previous contact's listener.
			holder.prinofenPhoneButton.setOnClickListener(null);
		}

		// Each action switches its icon, clickability and listener together, and the activity
		// decides validity from the row's flags.
		if (((SystemContactActivity) mContext).isSendMessageValid(isBlackList,
				subPrinofen, isMobile, isCmcc)) {
			holder.sendMessageIcon
					.setImageResource(R.drawable.send_message_valid);
			holder.sendMessageButton.setClickable(true);
			holder.sendMessageButton.setOnClickListener(listener);
		} else {
			holder.sendMessageIcon
					.setImageResource(R.drawable.send_message_invalid);
			holder.sendMessageButton.setClickable(false);
			holder.sendMessageButton.setOnClickListener(null);
		}

		if (((SystemContactActivity) mContext).isMessageCenterValid(isMobile,
				isBlackList)) {
			holder.messageCenterIcon
					.setImageResource(R.drawable.message_center_valid);
			holder.messageCenterButton.setClickable(true);
			holder.messageCenterButton.setOnClickListener(listener);
		} else {
			holder.messageCenterIcon
					.setImageResource(R.drawable.message_center_invalid);
			holder.messageCenterButton.setClickable(false);
			holder.messageCenterButton.setOnClickListener(null);
		}

		// The cursor still sits one row back, or at -1 before the first row, so this index equals
		// the row's own position mod 2. Row 0 gives (-1+1)%2=0, and row 5 gives (4+1)%2=1.
		view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor
				.getPosition() + 1) % 2]);
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The empty view is set before the swap, and a null cursor counts as empty.
		if (cursor != null && cursor.getCount() > 0) {
			((SystemContactActivity) mContext).setContactEmptyView(false, false);
		} else {
			((SystemContactActivity) mContext).setContactEmptyView(true, false);
		}
		super.changeCursor(cursor);
	}

	@Override
	protected void onContentChanged() {
		// Removing first and then posting again collapses a burst of changes into one check. Three
		// changes within 100 ms lead to a single run of mWork.
		mHandle.removeCallbacks(mWork);
		mHandle.postDelayed(mWork, 100);
		super.onContentChanged();
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// This returns the cursor object's own toString, not any column value.
		return cursor == null ? "" : cursor.toString();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Rows with an empty name are always excluded. In select mode, rows with isfriend other
		// than 0 are excluded as well.
		String selections = "";
		// When selecting a contact, leave out those who are already friends
		if (isSelectContact) {
			selections = "name" + " <> ''" + " and "
					+ "isfriend" + "=0";
		} else {
			selections = "name" + " <> ''";
		}

		String mAccountPhone = Account2.getMobileNo();
		// If the account's mobile is empty it is reloaded from the database once, and the clause
		// below is appended only when a number is then found.
		if (TextUtils.isEmpty(mAccountPhone)) {
			Account2.loadAccountFromDb();
			mAccountPhone = Account2.getMobileNo();
		}
		if (!TextUtils.isEmpty(mAccountPhone)) {
			selections += " and " + "phone" + " <> " + mAccountPhone;
		}

		Cursor cursor = null;
		// Each character is followed by "%", so "ab" becomes "a%b%" and the pattern '%a%b%'
		// matches any value with an a followed later by a b.
		if (!TextUtils.isEmpty(constraint) && !constraint.equals("")) {
			char[] arrayChar = constraint.toString().toCharArray();
			StringBuffer sb = new StringBuffer();
			for (char c : arrayChar) {
				// Quotes are doubled so the input stays inside the SQL literal
				sb.append((c == '\'' ? "''" : String.valueOf(c)) + "%");
			}
			String name = sb.toString();
			// The three LIKE tests are joined by OR inside parentheses so they bind as one term to
			// the preceding AND.
			String pinyinQuery = " ( " + "sort_key" + " LIKE '%"
					+ name + "' or " + "phone" + " LIKE '%" + name
					+ "' or " + "name" + " LIKE '%" + name + "' " + ")";
			cursor = mContext.getContentResolver().query(
					ProviderUris.systemContactUri,
					null,
					selections + " and " + pinyinQuery,
					null,
					"{" + "contact_id" + ","
							+ "phone" + "}" + (String) (null));
		} else {
			cursor = mContext.getContentResolver().query(
					ProviderUris.systemContactUri,
					null,
					selections,
					null,
					"{" + "contact_id" + ","
							+ "phone" + "}");
		}

		return cursor;
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first request and then reused for the adapter's lifetime.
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
	 * subPrinofen is ignored here, and only the sort key decides the letter.
	 */
	private String getAlpha(int subPrinofen, String key) {
		return getAlpha(key);
	}

	/**
	 * One holder is created per inflated row in newView and read back from the row's tag in
	 * bindView.
	 */
	public static class ContactViewHolder {
		public TextView separatorText;
		public LinearLayout separatorLayout;
		public TextView nicknameView;
		public ImageView prinofenPhoneIcon;
		public ImageView sendMessageIcon;
		public ImageView messageCenterIcon;
		public ImageView prinofenPhoneImage;
		public View prinofenPhoneButton;
		public View sendMessageButton;
		public View messageCenterButton;
		public ContactSlidingItem slidingItem;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		Cursor cursor = super.getCursor();
		if (cursor == null) {
			return 0;
		}
		String currentAlpha = null;
		// The offset is a fixed one row and does not depend on the header count. With position 4,
		// rows 3 and 4 are compared, so letters "A" then "B" give state 2.
		if (cursor.moveToPosition(position - 1)) {
			currentAlpha = getAlpha(
					cursor.getInt(cursor.getColumnIndex("sub_prinofen")),
					cursor.getString(cursor.getColumnIndex("sort_key")));
		}
		String nextAlpha = null;
		if (cursor.moveToNext()) {
			nextAlpha = getAlpha(
					cursor.getInt(cursor.getColumnIndex("sub_prinofen")),
					cursor.getString(cursor.getColumnIndex("sort_key")));
		}
		if (position >= mContactListView.getHeaderViewsCount()) {
			if (currentAlpha != null && !currentAlpha.equals(nextAlpha)) {
				return 2;
			} else {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The header's text view is looked up once and cached on the header's tag.
		HeaderViewHolder holder = (HeaderViewHolder) header.getTag();
		if (holder == null) {
			holder = new HeaderViewHolder();
			holder.headerText = (TextView) header
					.findViewById(R.id.header_text);
			header.setTag(holder);
		}
		// List headers are subtracted to get a cursor row. If that row is out of range,
		// moveToPosition fails and the header keeps its earlier text.
		int realPosition = position - mContactListView.getHeaderViewsCount();
		Cursor cursor = super.getCursor();
		if (cursor.moveToPosition(realPosition)) {
			String currentAlpha = getAlpha(cursor.getInt(cursor
					.getColumnIndex("sub_prinofen")), cursor
					.getString(cursor.getColumnIndex("sort_key")));
			holder.headerText.setText(currentAlpha);
		}
	}

	private class HeaderViewHolder {
		TextView headerText;
	}

	/**
	 * A new listener is made on every bind and holds that row's values. It runs the activity
	 * action matching the clicked view's id and then calls hideListItem.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		String mUri;
		String mUserId;
		String mSid;
		String mMobile;
		String mNickName;
		String mCarrier;
		String mCrc;
		Cursor cursor;
		int sub_prinofen;
		int isMobile;
		ContactViewHolder contactViewHolder;

		public MyOnClickListener(ContactViewHolder contactViewHolder,
				String userId, String uri, String sid, String nickName,
				String crc, String mobile, String carrier, int subPrinofen,
				int isMobile) {
			mUserId = userId;
			mUri = uri;
			mSid = sid;
			mNickName = nickName;
			mCrc = crc;
			mMobile = mobile;
			this.contactViewHolder = contactViewHolder;
			mCarrier = carrier;
			sub_prinofen = subPrinofen;
			this.isMobile = isMobile;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			case R.id.message_center:
				BehaviorTally.recordTrace(160050052);
				((SystemContactActivity) mContext).startMessageCenter(mUserId);
				mContactListView.hideListItem();

				break;

			case R.id.send_message:
				// The elapsed milliseconds spent in startSendMessage are logged once it returns.
				long startTime1 = System.currentTimeMillis();
				((SystemContactActivity) mContext).startSendMessage(mUserId,
						mUri, mSid, mNickName, sub_prinofen);

				PrinofenLog.log("go to sendMessage end Time", ""
						+ (System.currentTimeMillis() - startTime1));
				mContactListView.hideListItem();
				break;

			// The inline phone icon and the sliding phone button share one case, so both start the
			// same phone action.
			case R.id.contact_imageView_prinofen_phone:
			case R.id.prinofen_phone:
				BehaviorTally.recordTrace(160050051);

				((SystemContactActivity) mContext).startPrinofenPhone(mUserId,
						mSid, mMobile, mCarrier, mNickName, mCrc, mUri,
						isMobile);
				mContactListView.hideListItem();
				break;
			}
		}
	}

	/**
	 * Only an open cursor is closed, so a repeated call or a null cursor does nothing. The adapter
	 * keeps its reference to the closed cursor.
	 */
	@Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}

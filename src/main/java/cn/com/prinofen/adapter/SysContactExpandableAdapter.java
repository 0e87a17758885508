/*
 * Drives a two-level expandable contact list from cursors. Each group row comes from the group
 * cursor (columns _id and title), and each group's children are fetched through a relation-table
 * lookup followed by a contact query. It also serves PinnedHeaderExpandableListViewOne by
 * reporting a header state and drawing the floating group header. Child rows are
 * ContactSlidingItem views whose send-message, message-center and phone actions are enabled per
 * contact by checks on the hosting SystemContactActivity. A MyOnClickListener created on each bind
 * routes clicks back to that activity, and closeChildCursor releases the group cursor and the last
 * child cursor.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.SystemContactActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.ContactSlidingItem;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListViewOne;

import java.io.File;

public class SysContactExpandableAdapter extends CursorTreeAdapter implements
		PinnedHeaderExpandableListViewOne.PinnedHeaderExpandableListAdapter {

	private final static String TAG = "SysContactExpandableAdapter";

	private SystemContactActivity mActivity;

	private final Context mContext;

	private final String mPortraitUrl;

	/**
	 * Holds the column index of _id in the group cursor, not an id value; getChildrenCursor reads
	 * each group's _id through it.
	 */
	private final int groupId;

	private final File mPortraitDir = PrinofenConfig
			.getPublicDir(PrinofenConfig.portraitDir);

	private final PinnedHeaderExpandableListViewOne expandlistview_contact;

	/**
	 * When true, bindGroupView forces group 0 open every time it binds it.
	 */
	private boolean isExpand;

	private final boolean isSelectContact;

	/**
	 * context must be a SystemContactActivity, since it is cast for the per-contact checks and
	 * actions. The portrait URL is the configured portrait-url for the logged-in account followed
	 * by a fixed page path.
	 */
	public SysContactExpandableAdapter(Cursor cursor, Context context,
			boolean isAutoRequery,
			PinnedHeaderExpandableListViewOne expandlistview_contact,
			boolean isSelectContact, View.OnClickListener l) {
		super(cursor, context, isAutoRequery);
		mContext = context;
		mActivity = (SystemContactActivity) context;
		this.expandlistview_contact = expandlistview_contact;
		groupId = cursor.getColumnIndex("_id");
		this.isSelectContact = isSelectContact;
		mPortraitUrl = ConfigReader.getString(context, Account2.getLoginName(),
				"portrait-url", null)
				+ "hds/GetPortrait.aspx?";

	}

	private int mCurrentPinnedHeaderState = 0;

	/**
	 * The state is chosen in this order. It is 0 when both positions are negative (the list is at
	 * its start) and 2 on the last child of a group. It is 0 on the header of a collapsed group,
	 * and 1 otherwise. Example: for a group with 5 children, childPosition 4 yields 2 and
	 * childPosition 2 yields 1. The result is also kept in mCurrentPinnedHeaderState.
	 */
	@Override
	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		if (groupPosition < 0 && childPosition < 0) {// ListView滑动到开始位置
			mCurrentPinnedHeaderState = 0;
		} else if (childPosition >= 0 && childPosition == getChildrenCount(groupPosition) - 1) {// 分组游标滚动到最后位置
			mCurrentPinnedHeaderState = 2;
		} else if (childPosition < 0
				&& !expandlistview_contact.isGroupExpanded(groupPosition)) {
			mCurrentPinnedHeaderState = 0;
		} else {
			mCurrentPinnedHeaderState = 1;
		}
		return mCurrentPinnedHeaderState;
	}

	/**
	 * Fills the shared header view from the group cursor at groupPosition: the title, the child
	 * count, and the triangle_down or triangle drawable depending on whether the group is
	 * expanded. The group position is stored as the header's tag and the elapsed time is logged.
	 */
	@Override
	public void configurePinnedHeader(View headerView, int groupPosition,
			int childPosition, int alpha) {
		long startTime = System.currentTimeMillis();
		headerView.setTag(groupPosition);
		// groupPosition就是分组游标的position
		Cursor groupCursor = getGroup(groupPosition);
		String groupText = groupCursor
				.getString(groupCursor.getColumnIndex("title"));
		int groupSize = getChildrenCount(groupPosition);

		TextView textViewGroupName = (TextView) headerView.findViewById(R.id.contact_group_name_tv);
		TextView textViewGroupCount = (TextView) headerView.findViewById(R.id.contact_group_count_tv);

		textViewGroupName.setText(groupText);
		textViewGroupCount.setText(String.valueOf(groupSize));

		// 判断当前组展开情况
		if (expandlistview_contact.isGroupExpanded(groupPosition)) {
			textViewGroupName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.triangle_down, 0, 0, 0);
		} else {
			textViewGroupName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.triangle, 0, 0, 0);
		}

		PrinofenLog.log(
				TAG,
				"configurePinnedHeader:   realGroupPos="
						+ groupPosition
						+ ",  悬浮框的绘制差值="
						+ (System.currentTimeMillis() - startTime));

	}

	/**
	 * Reads the contact columns from the child cursor row and fills the holder that newChildView
	 * attached as the row's plain tag. The keyed tags set below copy the contact fields onto the
	 * row and onto the phone icon so they can be read from the views. They do not replace the
	 * plain holder tag.
	 */
	@Override
	protected void bindChildView(View convertView, Context context,
			Cursor cursor, boolean isLastChild) {

		final ContactViewHolder tagViewHolder = (ContactViewHolder) convertView
				.getTag();

		int userId = cursor.getInt(cursor
				.getColumnIndex("user_id"));
		final String sid = cursor.getString(cursor
				.getColumnIndex("sid"));

		int subPrinofen = cursor.getInt(cursor
				.getColumnIndex("sub_prinofen"));
		String name = cursor.getString(cursor
				.getColumnIndex("name"));
		String mobile = cursor.getString(cursor
				.getColumnIndex("phone"));
		final String crc = cursor.getString(cursor
				.getColumnIndex("portrait_crc"));

		String cmcc = cursor.getString(cursor
				.getColumnIndex("carrier"));
		int isCmcc = cursor.getInt(cursor
				.getColumnIndex("iscmcc"));
		int contactId = cursor.getInt(cursor
				.getColumnIndex("_id"));
		int ismobile = cursor.getInt(cursor
				.getColumnIndex("ismobile"));
		boolean isBlackList = mActivity.isBlackList(userId, sid);
		final String portraitUri;
		// A sid of "0" makes the portrait URI come from the mobile number; any other sid is used
		// directly. sid must not be null here.
		if (sid.equals("0")) {
			portraitUri = NetworkUtil.getUriByMobile(mobile);
		} else {
			portraitUri = NetworkUtil.getUriBySid(sid);
		}
		String userIdString;
		// Example: userId 0 with contact _id 37 gives "-37".
		if (userId == 0) {
			// 没有用户ID时用负的联系人ID代替
			userIdString = String.valueOf(-contactId);
		} else {
			userIdString = String.valueOf(userId);
		}

		tagViewHolder.nicknameView.setText(name);
		convertView.setTag(R.id.contact_userid_tag, userId);
		convertView.setTag(R.id.contact_phone_tag, mobile);
		convertView.setTag(R.id.contact_name_tag, name);
		convertView.setTag(R.id.contact_subfetion_tag, subPrinofen);
		convertView.setTag(R.id.contact_sid_tag, sid);
		convertView.setTag(R.id.contact_crc_tag, crc);
		convertView.setTag(R.id.contact_uri_tag, portraitUri);
		convertView.setTag(R.id.contact_cmcc_tag, cmcc);
		tagViewHolder.prinofenPhoneIcon
				.setTag(R.id.contact_userid_tag, userId);
		tagViewHolder.prinofenPhoneIcon.setTag(R.id.contact_phone_tag,
				mobile);
		tagViewHolder.prinofenPhoneIcon.setTag(R.id.contact_name_tag,
				name);
		tagViewHolder.prinofenPhoneIcon.setTag(R.id.contact_subfetion_tag,
				subPrinofen);
		tagViewHolder.prinofenPhoneIcon.setTag(R.id.contact_sid_tag, sid);
		tagViewHolder.prinofenPhoneIcon.setTag(R.id.contact_crc_tag, crc);
		tagViewHolder.prinofenPhoneIcon.setTag(R.id.contact_uri_tag,
				portraitUri);
		tagViewHolder.prinofenPhoneIcon
				.setTag(R.id.contact_cmcc_tag, cmcc);

		// One listener per bind carries this contact's values. It is attached only to the buttons
		// that pass their check below.
		MyOnClickListener clickListener = new MyOnClickListener(tagViewHolder,
				userIdString, portraitUri, sid, name, crc, mobile, cmcc,
				subPrinofen, ismobile);

		tagViewHolder.prinofenPhoneIcon.setOnClickListener(clickListener);

		// 判断当前用户是否为中国移动号码
		String usedInfo = mActivity.getCurrentUseInfo();
		// The phone icon shows only when there is a mobile number, the contact is not blacklisted,
		// and the activity's current-use value matches the one tested here. Otherwise the icon is
		// hidden and its button loses its listener. Both branches set every state because rows are
		// recycled.
		if (!TextUtils.isEmpty(mobile) && !isBlackList
				&& "CMCC".equals(usedInfo)) {
			tagViewHolder.prinofenPhoneIcon.setVisibility(View.VISIBLE);
			tagViewHolder.prinofenPhoneIcon
					.setBackgroundResource(R.drawable.contact_prinofen_phone);
			tagViewHolder.prinofenPhoneStateIcon
					.setImageResource(R.drawable.prinofen_phone_valid);
			tagViewHolder.prinofenPhoneButton.setClickable(true);
			tagViewHolder.prinofenPhoneButton.setOnClickListener(clickListener);
		} else {
			tagViewHolder.prinofenPhoneIcon.setVisibility(View.GONE);
			tagViewHolder.prinofenPhoneStateIcon
					.setImageResource(R.drawable.prinofen_phone_invalid);
			tagViewHolder.prinofenPhoneButton.setClickable(false);
			tagViewHolder.prinofenPhoneButton.setOnClickListener(null);
		}

		// The activity decides whether each remaining action is valid. Clickable state and
		// listener are reset in both branches, so a recycled row never keeps a previous contact's
		// handler.
		if (mActivity.isMessageCenterValid(ismobile, isBlackList)) {
			tagViewHolder.messageCenterIcon
					.setImageResource(R.drawable.message_center_valid);
			tagViewHolder.messageCenterButton.setClickable(true);
			tagViewHolder.messageCenterButton.setOnClickListener(clickListener);
		} else {
			tagViewHolder.messageCenterIcon
					.setImageResource(R.drawable.message_center_invalid);
			tagViewHolder.messageCenterButton.setClickable(false);
			tagViewHolder.messageCenterButton.setOnClickListener(null);
		}

		if (mActivity.isSendMessageValid(isBlackList, subPrinofen, ismobile,
				isCmcc)) {
			tagViewHolder.sendMessageIcon
					.setImageResource(R.drawable.send_message_valid);
			tagViewHolder.sendMessageButton.setClickable(true);
			tagViewHolder.sendMessageButton.setOnClickListener(clickListener);
		} else {
			tagViewHolder.sendMessageIcon
					.setImageResource(R.drawable.send_message_invalid);
			tagViewHolder.sendMessageButton.setClickable(false);
			tagViewHolder.sendMessageButton.setOnClickListener(null);
		}
		// The background alternates by cursor position: position 0 uses index 1, position 1 uses
		// index 0, and so on.
		convertView.setBackgroundResource(ImageResourceIds.resourceIds[(cursor
				.getPosition() + 1) % 2]);
	}

	/**
	 * 设置是否展开第一组
	 * 
	 * @param isExpand
	 */
	public void setFirstGroupExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * While isExpand is set, binding group 0 forces it expanded and calls expandGroup(0) on every
	 * bind, overriding a collapse. The arrow and the child count from getChildrenCount are drawn
	 * afterwards.
	 */
	@Override
	protected void bindGroupView(View convertView, Context context,
			Cursor cursor, boolean isExpanded) {
		final GroupViewHolder groupViewHolder = (GroupViewHolder) convertView
				.getTag();
		String groupTitle = cursor.getString(cursor
				.getColumnIndex("title"));
		int groupPosition = cursor.getPosition();
		// 第一组展开
		if (isExpand && groupPosition == 0) {
			isExpanded = true;
			expandlistview_contact.expandGroup(0);
		}
		groupViewHolder.groupNameView.setText(groupTitle);
		// 判断当前组展开情况
		if (isExpanded) {
			groupViewHolder.groupNameView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.triangle_down, 0, 0, 0);
		} else {
			groupViewHolder.groupNameView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.triangle, 0, 0, 0);
		}
		int size = getChildrenCount(groupPosition);
		groupViewHolder.groupCountView.setText(String.valueOf(size));
		PrinofenLog.log(TAG,
				"bindGroupView---- " + "  groupPosition=" + groupPosition
						+ ",  size=" + size + ", isExpanded = "
						+ isExpanded + " ,curosr = " + cursor);

	}

	/**
	 * Holds only the most recently created child cursor; earlier child cursors are not tracked
	 * here.
	 */
	private Cursor childC;

	/**
	 * Runs two queries. The relation table first gives the contact_id values for this group's _id,
	 * then the contact table is queried with those ids plus the name filter. In select mode only
	 * rows with isfriend=0 are kept, and the ordering drops the leading sub_prinofen sort.
	 */
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {

		PrinofenLog.log("TAG", "getChildrenCursor-----   groupcursor = "
				+ groupCursor);
		String[] projection = { "contact_id" };
		String selection;
		String sortOrder;
		if (isSelectContact) {
			selection = "name <> '' and isfriend=0";
			sortOrder = "special_characters, LOWER(SUBSTR(sort_key, 1, 1)), english_chinese_order, sort_key";
		} else {
			selection = "name <> ''";
			sortOrder = "sub_prinofen desc,special_characters, LOWER(SUBSTR(sort_key, 1, 1)), english_chinese_order, sort_key";
		}
		// If the account's mobile number isn't loaded yet, it is read from the database once; when
		// found, that number is excluded from the results.
		String myselfMobile = Account2.getMobileNo();
		if (TextUtils.isEmpty(myselfMobile)) {
			Account2.loadAccountFromDb();
			myselfMobile = Account2.getMobileNo();
		}
		if (!TextUtils.isEmpty(myselfMobile)) {
			// 过滤掉自己号码
			selection = selection + " and phone <> " + myselfMobile;
		}
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ProviderUris.systemContactRelationUri, projection,
					"_id=? ",
					new String[] { groupCursor.getString(groupId) }, null);
			if (cursor != null && cursor.getCount() > 0) {
				String ids = "";
				// Builds a comma-separated id list: ids 12 and 15 give "12,15,", and the trailing
				// comma is then stripped to "12,15" for the IN clause.
				while (cursor.moveToNext()) {
					ids += cursor.getString(cursor
							.getColumnIndex("contact_id"))
							+ ",";
				}
				cursor.close();
				selection += " and contact_id in ("
						+ ids.substring(0, ids.length() - 1) + ")";
				childC = mContext.getContentResolver().query(
						ProviderUris.systemContactUri, null, selection, null,
						"{contact_id,phone}" + sortOrder);
			} else {
				// With no relation rows, null is returned, which CursorTreeAdapter treats as a
				// group with no children.
				childC = null;
			}
		} catch (Exception e) {
			// On failure the relation cursor is closed and childC keeps its earlier value, which
			// is what gets returned.
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return childC;
	}

	/**
	 * Closes the adapter's group cursor as well as the last child cursor; after this the adapter
	 * has no readable data.
	 */
	public void closeChildCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (childC != null && !childC.isClosed()) {
			childC.close();
		}
	}

	/**
	 * Builds a child row once. It inflates the container, adds a new ContactSlidingItem and caches
	 * that item's views and action buttons in a ContactViewHolder. The holder is stored as the
	 * row's tag, which bindChildView depends on.
	 */
	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_contact_grouping, null);

		RelativeLayout contactInfoLayout = (RelativeLayout) convertView
				.findViewById(R.id.relativelayout_contact_info);

		ContactSlidingItem slidingItem = new ContactSlidingItem(mContext);
		ContactViewHolder tagViewHolder = new ContactViewHolder();
		tagViewHolder.nicknameView = (TextView) slidingItem.getmViewContent()
				.findViewById(R.id.textview_contact_nickname);

		tagViewHolder.prinofenPhoneIcon = (ImageView) slidingItem
				.getmViewContent().findViewById(
						R.id.contact_imageView_prinofen_phone);
		tagViewHolder.messageCenterIcon = (ImageView) slidingItem
				.findViewById(R.id.imageview_message_center);
		tagViewHolder.sendMessageIcon = (ImageView) slidingItem
				.findViewById(R.id.imageview_send_message);

		tagViewHolder.prinofenPhoneStateIcon = (ImageView) slidingItem
				.findViewById(R.id.imageview_prinofen_phone);

		tagViewHolder.prinofenPhoneButton = slidingItem
				.getButton(R.id.prinofen_phone);
		tagViewHolder.sendMessageButton = slidingItem
				.getButton(R.id.send_message);
		tagViewHolder.messageCenterButton = slidingItem
				.getButton(R.id.message_center);

		tagViewHolder.slidingItem = slidingItem;
		contactInfoLayout.addView(slidingItem);
		convertView.setTag(tagViewHolder);

		return convertView;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		PrinofenLog.log(TAG, "newGroupView----");
		// Inflates the group row and caches its name and count views for bindGroupView.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_contact_group_expandable_system, null);
		GroupViewHolder holder = new GroupViewHolder();
		holder.groupNameView = (TextView) convertView
				.findViewById(R.id.contact_group_name_tv);
		holder.groupCountView = (TextView) convertView
				.findViewById(R.id.contact_group_count_tv);
		convertView.setTag(holder);
		return convertView;
	}

	private class GroupViewHolder {
		public TextView groupNameView;
		public TextView groupCountView;
	}

	public static class ContactViewHolder {
		public TextView nicknameView;
		public ImageView messageCenterIcon;
		public ImageView sendMessageIcon;
		public ImageView prinofenPhoneIcon;
		public ImageView prinofenPhoneStateIcon;
		public ContactSlidingItem slidingItem;
		public View messageCenterButton;
		public View sendMessageButton;
		public View prinofenPhoneButton;
	}

	/**
	 * Holds a snapshot of one contact's values taken at bind time and dispatches clicks by the
	 * clicked view's id.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		ContactViewHolder contactViewHolder;

		String mUserId;

		String mUri;

		String mSid;

		String mNickName;

		String mCrc;

		String mCarrier;

		String mMobile;

		Cursor cursor;

		int sub_prinofen;

		int isMobile;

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
			this.sub_prinofen = subPrinofen;
			this.isMobile = isMobile;
		}

		/**
		 * Send message and message center open the matching activity screen with the snapshot
		 * values, while both phone ids only record a trace. Every handled case calls hideListItem
		 * on the list, and other ids do nothing.
		 */
		@Override
		public void onClick(View v) {
			// 点击按钮后，隐藏item；
			switch (v.getId()) {

			// 进入发送短信界面;
			case R.id.send_message:
				mActivity.startSendMessage(mUserId, mUri, mSid, mNickName,
						sub_prinofen);
				expandlistview_contact.hideListItem();
				break;

			// 进入消息墙;
			case R.id.message_center:
				BehaviorTally.recordTrace(160050052);
				mActivity.startMessageCenter(mUserId);
				expandlistview_contact.hideListItem();
				break;

			// 飞信电话;
			case R.id.prinofen_phone:
			case R.id.contact_imageView_prinofen_phone:
			{
				BehaviorTally.recordTrace(160050051);
				expandlistview_contact.hideListItem();
				break;
			}
			default:
				break;
			}

		}
	}
}

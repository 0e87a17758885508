/*
 * Drives a two-level contact picker: each group row comes from the cursor passed in, and each
 * group's children come from a query on the contact-group view filtered by group id and the host
 * activity's selection clause. Selection state lives on the host activity: mCheckedMap by user id,
 * mCheckGroupChange holding a selected count per group id, mSelectedFriends, and
 * userMap/selectUsers. Binding reads that state, and the shared group-checkbox listener writes it.
 * Binding also fills per-group caches (sizes, header data, child beans) that the listener and
 * pinned header read. After any selection change the listener sends handler message 4 and calls
 * notifyDataSetChanged so counts and boxes rebind.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.activity.SmsSendActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupUserReq;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ContactListUtils;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

public class SelectContactsForGroupAdapter extends CursorTreeAdapter implements
		PinnedHeaderExpandableListView.PinnedHeaderExpandableListAdapter {

	private static final String TAG = "SelectContactsForGroupAdapter";
	/**
	 * Map key for a group's child count inside the header cache; bindGroupView writes it and
	 * configurePinnedHeader reads it back.
	 */
	private static final String RECORD_GROUP_SIZE = "recordGroupSize";
	/**
	 * One listener instance is shared by group rows and the pinned header; it is detached around
	 * every programmatic setChecked so redraws do not re-run selection logic.
	 */
	public final MyCheckedChangeListener mCheckedChangeListener;
	private final SelectContactsExpandActivity mContext;
	private final PinnedHeaderExpandableListView expandlistview_contact;
	private final String mPortraitUrl;
	private final File mPortraitDir;
	/**
	 * Read once from the constructor's cursor and reused for every group cursor, so a cursor given
	 * to changeCursor needs group_id at the same column index.
	 */
	private int groupIdColumnIndex = 0;
	/**
	 * Holds the last value returned by getPinnedHeaderState: 0, 1 or 2.
	 */
	private int mCurrentPinnedHeaderState = 0;// 默认不悬停
	/**
	 * Keyed by flat group position, holding the name, child count and id captured when that group
	 * row was last bound; configurePinnedHeader reads from it, so it only has data for positions
	 * already bound.
	 */
	private final HashMap<Integer, HashMap<String, Object>> recordSuspensionGroup = new HashMap<Integer, HashMap<String, Object>>();
	/**
	 * Group id to child count, refreshed on each group bind; the listener only changes selection
	 * for groups that have an entry here.
	 */
	public final HashMap<Integer, Integer> recordGroup = new HashMap<Integer, Integer>();
	/**
	 * Group id to the beans of its children, stored when a bind finds every child selected or when
	 * the listener first needs the group; empty groups get no entry.
	 */
	public final HashMap<Integer, ArrayList<SelectContactBean>> recordExpandableData = new HashMap<Integer, ArrayList<SelectContactBean>>();
	private int mSourceActivity = 0;
	private int mSelectMode;

	public SelectContactsForGroupAdapter(
			Cursor cursor,//
			SelectContactsExpandActivity context,//
			boolean autoRequery,//
			PinnedHeaderExpandableListView lx, //
			int mSourceActivity, int mSelectMode) {
		super(cursor, context, autoRequery);
		this.mContext = context;
		this.expandlistview_contact = lx;
		// Avatar base URL is the per-login config value plus a fixed page path; child binding
		// passes it to the request builder and appends each contact's uri for the plain url.
		this.mPortraitUrl = ConfigReader
				.read(mContext, Account2.getLoginName(), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		this.mPortraitDir = PrinofenConfig
				.getPublicDir(PrinofenConfig.portraitDir);
		this.mCheckedChangeListener = new MyCheckedChangeListener();
		this.groupIdColumnIndex = cursor.getColumnIndex("group_id");
		this.mSourceActivity = mSourceActivity;
		this.mSelectMode = mSelectMode;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		PrinofenLog.debug(TAG, "***changeCursor***");
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// Binds the group id as the only argument and wraps the activity's extra clause in
		// parentheses, so an OR inside it stays limited to this group.
		String selection = "group_id = ?"//
				+ " and  " + //
				"( " + mContext.appendSelection() + " )";

		Uri uri = ProviderUris.contactGroupViewUri;
		// Children sort VIPs first (is_vip descending), then by special_characters, the first
		// character of sort_key, is_top, and the full sort_key.
		String sortOrder = "is_vip desc" + " ," + "special_characters" //
				+ " , substr("//
				+ "sort_key"//
				+ ",1,1)" + " ," // 头部字符
				+ "is_top" + " ," + "sort_key";
		return mContext.getContentResolver().query(uri, //
				null, //
				selection, //
				new String[] { groupCursor.getString(groupIdColumnIndex) }, //
				sortOrder);
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_select_contact_group_expandable, null);
		GroupViewHolder holder = new GroupViewHolder();
		holder.groupCheckBox = (CheckBox) view
				.findViewById(R.id.contact_group_namecheckBox);
		holder.triangleView = (TextView) view.findViewById(R.id.contact_group_triangle);
		holder.groupNameView = (TextView) view
				.findViewById(R.id.contact_group_name);
		holder.countView = (TextView) view
				.findViewById(R.id.contact_group_count_tv);
		holder.arrowView = (ImageView) view.findViewById(R.id.iv_right_arrow);
		// Modes 1 and 6 show the expand triangle and hide the right arrow; every other mode does
		// the reverse.
		if ((mSelectMode == 1)
				|| (mSelectMode == 6)) {
			holder.triangleView.setVisibility(View.VISIBLE);
			holder.arrowView.setVisibility(View.GONE);
		} else {
			holder.triangleView.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.VISIBLE);
		}
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		GroupViewHolder holder = (GroupViewHolder) view.getTag();
		String groupName = cursor.getString(cursor
				.getColumnIndex("group_name"));
		holder.groupNameView.setText(groupName);
		// Despite its name, this holds the group's id value, which keys every selection map.
		int columnsGroupIndex = cursor.getInt(groupIdColumnIndex);
		// The untagged slot holds the position and the keyed slot holds the id; the listener acts
		// only when both are set.
		holder.groupCheckBox.setTag(Integer.valueOf(cursor.getPosition()));
		holder.groupCheckBox.setTag(R.id.contact_groupid_tag,
				Integer.valueOf(columnsGroupIndex));
		int groupPosition = cursor.getPosition();
		int groupSize = getChildrenCount(groupPosition);
		recordGroup.put(columnsGroupIndex, groupSize);

		// Detach first so resetting and restoring the box on a recycled view does not trigger
		// select-all or deselect-all.
		holder.groupCheckBox.setOnCheckedChangeListener(null);
		holder.groupCheckBox.setChecked(false);
		if (mContext.mCheckGroupChange.containsKey(columnsGroupIndex)) {
			Integer cur = mContext.mCheckGroupChange.get(columnsGroupIndex);
			PrinofenLog.debug(TAG, "---bindGroupView:  groupPosition="
					+ groupPosition + ",   groupId=" + columnsGroupIndex
					+ ",  mCheckGroupChange.size=" + cur);
			// The stored count must equal the group size, be non-zero, and agree with a fresh walk
			// of the children before the box shows checked.
			if ((cur != null) && (cur.equals(groupSize))//
					&& (groupSize != 0)
					&& (isAllChildSelected(columnsGroupIndex, groupPosition))) {
				holder.groupCheckBox.setChecked(true);
			}
		}
		// This walk also refreshes the group's stored count whenever any child is selected, and a
		// fully selected group has its beans cached. Example: 5 children with 3 checked stores 3,
		// leaves the box unchecked and the label reads "(3/5)".
		if (isAllChildSelected(columnsGroupIndex, groupPosition)) {
			holder.groupCheckBox.setChecked(true);
			bindRecordExpandableDataItem(columnsGroupIndex, groupPosition);
		}
		holder.groupCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

		// Read after the walk above so the label uses the refreshed count; a group with no
		// selected child keeps whatever count was stored before.
		Integer curSelectSize = mContext.mCheckGroupChange
				.get(columnsGroupIndex);
		HashMap<String, Object> suspensionmap = new HashMap<String, Object>();
		suspensionmap.put("group_name", groupName);
		suspensionmap.put(RECORD_GROUP_SIZE, groupSize);
		suspensionmap.put("group_id", columnsGroupIndex);
		// Cached by position so the pinned header can redraw this group without a cursor.
		recordSuspensionGroup.put(groupPosition, suspensionmap);

		// Modes 1 and 6 show only the total, with no checkbox; other modes show selected/total.
		if ((mSelectMode == 1)
				|| (mSelectMode == 6)) {
			holder.groupCheckBox.setVisibility(View.GONE);
			holder.countView.setText("("
					+ String.valueOf(groupSize) + ")");
		} else {
			// An empty checked map forces "0/size", so a stale stored count cannot show.
			if ((mContext.mCheckedMap != null) && (mContext.mCheckedMap.size() == 0)) {
				holder.countView.setText("(0/"
						+ String.valueOf(groupSize) + ")");
			} else {
				holder.countView.setText("("
						+ (curSelectSize == null ? 0 : curSelectSize) + "/"
						+ String.valueOf(groupSize) + ")");
			}
		}

		if (isExpanded) {
			holder.triangleView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.triangle_down, 0, 0, 0);
		} else {
			holder.triangleView
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.triangle, 0, 0, 0);
		}
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_select_contact, null);
		ChildViewHolder holder = new ChildViewHolder();
		holder.separatorView = (TextView) view
				.findViewById(R.id.separatorTextView);
		holder.separatorView.setVisibility(View.GONE);
		holder.nicknameView = (TextView) view
				.findViewById(R.id.textview_contactnickname);
		holder.avatarView = (ImageView) view.findViewById(R.id.contactImageView);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		holder.splitLine = view.findViewById(R.id.select_contact_split_line);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {
		ChildViewHolder holder = (ChildViewHolder) view.getTag();
		int userID = cursor.getInt(cursor.getColumnIndex("user_id"));
		String local = cursor.getString(cursor.getColumnIndex("local_name"));
		String nk = cursor.getString(cursor.getColumnIndex("nick_name"));
		String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
		String uri = cursor.getString(cursor.getColumnIndex("uri"));
		String sid = cursor.getString(cursor.getColumnIndex("sid"));
		String crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));

		// 处理昵称
		String lable = null;
		// Label fallback order: local name, then nickname, then a mobile number of 11 digits
		// starting with 1 and a second digit 3–8, else sid. Example: "13912345678" is used,
		// "12345678901" falls through to sid.
		if (!TextUtils.isEmpty(local) && local.trim().length() > 0) {
			lable = local;
		} else if (!TextUtils.isEmpty(nk)
				&& nk.trim().length() > 0) {
			lable = nk;
		} else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0
				&& RegexUtil.matches(
						"^[1][3-8]\\d{9}$", mobileNo)) {
			lable = mobileNo;
		} else {
			lable = sid;
		}

		PrinofenLog.debug(TAG, "---bindChildView:  childPosition="
				+ cursor.getPosition() + ", userID=" + userID//
				+ ",  lable=" + lable);

		int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
		// 昵称截取
		String formatName = NameFormatter.format(lable);
		holder.nicknameView.setText(formatName);

		// Row data is stored on the view as tags, user and group id as strings, for code that
		// reads the view's tags.
		view.setTag(R.id.contact_userid_tag, String.valueOf(userID));
		view.setTag(R.id.contact_groupid_tag, String.valueOf(groupId));
		view.setTag(R.id.contact_nickname_tag, formatName);
		view.setTag(R.id.contact_sid_tag, sid);
		view.setTag(R.id.contact_uri_tag, uri);
		view.setTag(R.id.contact_crc_tag, crc);
		view.setTag(R.id.contact_mobile_tag, mobileNo);
		// Both branches are set because views are recycled; an id missing from the map or mapped
		// to false shows unchecked.
		if (mContext.mCheckedMap.containsKey(userID)
				&& mContext.mCheckedMap.get(userID)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		if ((mSelectMode == 1) || (mSelectMode == 6)) {
			holder.checkBox.setVisibility(View.GONE);
		}

		// 加载图片
		String imageUri = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, crc);
		ImageDisplayOptions opt = new ImageDisplayOptions();
		opt.key = mPortraitDir.getAbsolutePath();
		opt.url = mPortraitUrl + uri;
		opt.path = uri;
		opt.tag = crc;
		opt.loadingResId = 800;
		ImageDisplayer.displayImage(mContext, imageUri, holder.avatarView, opt,
				R.drawable.default_icon_contact);
	}

	// 获取首字母
	protected String getAlpha(String str) {
		// Returns the trimmed string's first character in upper case when it is an ASCII letter,
		// otherwise "#". Examples: " bob" gives "B", "1a" gives "#", null or blank gives "#".
		if (str == null) {
			return "#";// 为空返回#
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().substring(0, 1).charAt(0);// 获取第一个字符
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 将首字母进行正则
		if (pattern.matcher(c + "").matches()) {// 满足正则（首字母为字母）
			return (c + "").toUpperCase();// 首字母转化为大写
		} else {
			return "#";
		}
	}

	/**
	 * 分组悬停状态控制，实现PinnedHeaderExpandableListAdapter接口的方法
	 */

	@Override
	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		// State 0 hides the header, 2 marks the last child, 1 pins it.
		if ((groupPosition < 0) && (childPosition < 0)) {
			// 无数据，则分组和子项都不显示
			mCurrentPinnedHeaderState = 0;
		} else if (childPosition >= 0 && childPosition == getChildrenCount(groupPosition) - 1) {
			// 最后一个子项
			mCurrentPinnedHeaderState = 2;
		} else if ((childPosition < 0)
				&& !expandlistview_contact.isGroupExpanded(groupPosition)) {
			// 分组未展开
			mCurrentPinnedHeaderState = 0;
		} else {
			// 分组置顶
			mCurrentPinnedHeaderState = 1;
		}
		// Traced in order: both positions negative gives 0; the last child of a group gives 2 (4
		// children, childPosition 3); a collapsed group's own row gives 0; anything else, such as
		// childPosition 1, gives 1.
		return mCurrentPinnedHeaderState;
	}

	@Override
	public void configurePinnedHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// 设置分组数据
		header.setTag(Integer.valueOf(groupPosition));
		// Relies on bindGroupView having cached this position; the header reuses that snapshot.
		HashMap<String, Object> map = recordSuspensionGroup
				.get(groupPosition);
		CheckBox groupCheck = (CheckBox) header
				.findViewById(R.id.contact_group_namecheckBox);
		TextView groupNameTxt = (TextView) header
				.findViewById(R.id.contact_group_name);
		TextView countTextView = (TextView) header
				.findViewById(R.id.contact_group_count_tv);

		groupNameTxt.setText(String.valueOf(map.get("group_name")));

		TextView iconImage = (TextView) header
				.findViewById(R.id.contact_group_triangle);
		Object rsize = map.get(RECORD_GROUP_SIZE);
		Object groupId = map.get("group_id");
		// Tags mirror the group row's checkbox so the shared listener treats a header click the
		// same as a row click.
		groupCheck.setTag(Integer.valueOf(groupPosition));
		groupCheck.setTag(R.id.contact_groupid_tag, groupId);
		iconImage.setTag(Integer.valueOf(groupPosition));

		Integer curSelectSize = mContext.mCheckGroupChange.get(groupId);
		// Triangle visibility decides the format: when it is visible, the arrow follows the expand
		// state and only the total is shown; otherwise selected/total is shown.
		if (iconImage.getVisibility() == View.VISIBLE) {
			if (expandlistview_contact.isGroupExpanded(groupPosition)) {// 根据分组是否展开，设置箭头方向
				iconImage.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.triangle_down, 0, 0, 0);
			} else {
				iconImage.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.triangle, 0, 0, 0);
			}

			countTextView.setText("(" + rsize + ")");
		} else {
			countTextView.setText("("
					+ (curSelectSize == null ? 0 : curSelectSize) + "/"
					+ String.valueOf(rsize) + ")");
		}
		// Detached for the same reason as in bindGroupView: redraws must not fire selection
		// changes.
		groupCheck.setOnCheckedChangeListener(null);
		groupCheck.setChecked(false);
		if ((rsize != null) && (groupId != null)) {
			Integer cur = mContext.mCheckGroupChange.get(groupId);
			PrinofenLog.debug(TAG, "---configurePinnedHeader:  groupPosition="
					+ groupPosition + ",   groupId=" + groupId + ",  mCheckGroupChange.size=" + cur);
			// The Integer equality needs the same count and a non-zero value before the header box
			// shows checked.
			if ((cur != null) && (rsize.equals(cur)) && (cur != 0)) {
				groupCheck.setChecked(true);
			}
		}

		// As in bindGroupView, this walk refreshes the stored count and caches the group's beans
		// when every child is selected.
		if (isAllChildSelected((Integer) groupId, groupPosition)) {
			groupCheck.setChecked(true);
			bindRecordExpandableDataItem((Integer) groupId, groupPosition);
		}
		if (mCheckedChangeListener != null) {
			groupCheck.setOnCheckedChangeListener(mCheckedChangeListener);
		}
	}

	private boolean isAllChildSelected(int groupId, int groupPosition) {
		// Opens each child through getChild and counts ids mapped to true; any unselected child
		// makes the result false.
		int childCount = getChildrenCount(groupPosition);
		int selectedCount = 0;
		boolean isAllSelected = true;
		for (int j = 0; j < childCount; j++) {
			Cursor childCursor = getChild(groupPosition, j);
			int userId = childCursor
					.getInt(childCursor.getColumnIndex("user_id"));
			if (mContext.mCheckedMap.containsKey(userId)
					&& mContext.mCheckedMap.get(userId)) {
				selectedCount++;
			} else {
				isAllSelected = false;
			}
		}
		// The count is written only when non-zero; an empty group or one with no selection returns
		// false and leaves any earlier count in place.
		if (selectedCount > 0) {
			mContext.mCheckGroupChange.put(groupId, selectedCount);
		} else {
			isAllSelected = false;
		}
		return isAllSelected;
	}

	private void bindRecordExpandableDataItem(int groupId, int groupPosition) {
		ArrayList<SelectContactBean> lst = new ArrayList<SelectContactBean>();
		try {
			// Column indexes are taken once from the first child, since all children come from the
			// same query.
			int uriIndex = 0;
			int crcIndex = 0;
			int lableIndex = 0;
			int childCount = getChildrenCount(groupPosition);
			if (childCount > 0) {
				Cursor childCursor = getChild(groupPosition, 0);
				uriIndex = childCursor.getColumnIndex("uri");
				crcIndex = childCursor
						.getColumnIndex("portrait_crc");
				lableIndex = childCursor
						.getColumnIndex("nick_name");
			}
			for (int j = 0; j < childCount; j++) {
				Cursor childCursor = getChild(groupPosition, j);
				String uri = childCursor.getString(uriIndex);
				String crc = childCursor.getString(crcIndex);
				// The bean label comes from nick_name alone, not the fallback chain used for the
				// row text.
				String lable = childCursor.getString(lableIndex);
				int userId = childCursor.getInt(childCursor.getColumnIndex("user_id"));
				SelectContactBean bean = new SelectContactBean();
				// The user id is stored as a string; the listener parses it back with
				// NetworkUtil.parseId.
				bean.setTarget(String.valueOf(userId));
				bean.setUri(uri);
				bean.setCrc(crc);
				bean.setLable(lable);
				lst.add(bean);
			}
			// No entry is stored for an empty list, so the listener then sees no list and a length
			// of 0.
			if (!lst.isEmpty()) {
				recordExpandableData.put(groupId, lst);
			}
		} catch (Exception e) {
			// Any failure while reading children is logged, and nothing is stored because the put
			// is skipped.
			PrinofenLog.error(TAG, e.getMessage());
		} finally {
			// For a group the activity reports as collapsed, this hands its position to
			// onGroupCollapsed after the getChild reads above.
			if (!mContext.isGroupExpanded(groupPosition)) {
				this.onGroupCollapsed(groupPosition);
			}
		}
	}

	/**
	 * Check所有Group的点击事件
	 */
	class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			// Only boxes carrying both tags are handled; the position and id come from
			// bindGroupView or configurePinnedHeader.
			if ((buttonView.getTag() != null)//
					&& (buttonView.getTag(R.id.contact_groupid_tag) != null)) {
				int groupPosition = (Integer) buttonView.getTag();// 显示的position
				Integer groupId = (Integer) buttonView.getTag(R.id.contact_groupid_tag);
				ArrayList<SelectContactBean> lst = null;
				int length = 0;
				// Uses the cached beans if present, otherwise builds them now; if nothing gets
				// cached, lst stays null and length 0, so the member loops do not run.
				if (recordExpandableData.containsKey(groupId)) {
					lst = recordExpandableData.get(groupId);
					length = lst.size();
				} else {
					bindRecordExpandableDataItem(groupId, groupPosition);
					if (recordExpandableData.containsKey(groupId)) {
						lst = recordExpandableData.get(groupId);
						length = lst.size();
					}
				}

				// Checking changes the selection only in modes 2, 3 and 5 or for source 10;
				// otherwise only the final notify runs.
				if (isChecked) {
					if ((mSelectMode == 2)//
							|| (mSelectMode == 3)//
							|| (mSelectMode == 5)//
							|| (mSourceActivity == 10)) {
						Integer curSelectSize = 0;
						if (mContext.mCheckGroupChange.containsKey(groupId)) {
							Integer cur = mContext.mCheckGroupChange.get(groupId);
							curSelectSize = (cur != null ? cur : 0);
						}

						// Example: limit 100 with 95 checked contacts, 2 checked groups and 0
						// enterprise entries gives canSendSize 3; canSelectSize counts only the
						// selected-friends list.
						int canSendSize = mContext.upLimitCount//
								- mContext.mCheckedMap.size()//
								- mContext.mCheckedGroupMap.size()//
								- mContext.mCheckedEnterpriseMap.size();
						int canSelectSize = mContext.upLimitCount//
								- mContext.mSelectedFriends.size();

						// With no budget left, a message is shown that depends on the source and
						// mode, the box is cleared, and nothing is selected.
						if (canSendSize <= 0) {//
							if (4 == mSourceActivity) {
								if (Account2.hasServiceCode50()) {
									DialogToasts.makeToast(mContext,
											mContext.getString(R.string.activity_select_contacts_toast_limit_reached_sms_is_vip, mContext.upLimitCount),
											Toast.LENGTH_SHORT).show();
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(false);
									buttonView.setOnCheckedChangeListener(mCheckedChangeListener);
									return;
								} else {
									new AlertDialogF.AlertDialogBuilder(mContext)
											.setTitle(R.string.public_dialog_title)
											.setMessage(
													mContext.getString(
															R.string.activity_select_contacts_toast_limit_reached_sms_is_vip,
															String.valueOf(mContext.upLimitCount)))
											.setPositiveButton(
													R.string.dialog_positivebtn_ok,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													})
											.show();
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(false);
									buttonView.setOnCheckedChangeListener(mCheckedChangeListener);
									return;
								}
							} else if (6 == mSourceActivity) {// 群邀请
								DialogToasts.makeToast(mContext, mContext.getString(R.string.dg_toast_more_than_invited_joingroup_times),
												Toast.LENGTH_SHORT).show();
							} else if (mSelectMode == 5) {
								if (mContext.getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false)) {
									DialogToasts.makeToast(mContext, mContext.getString(R.string.sms_upload_limit_toast), Toast.LENGTH_SHORT)
											.show();
								} else {
									DialogToasts.makeToast(mContext, mContext.getString(R.string.select_contact_expand_name_card_max), Toast.LENGTH_SHORT).show();
								}
								buttonView.setChecked(false);
								return;
							} else if (mSourceActivity == 10) {
								DialogToasts.makeToast(mContext, mContext.getString(R.string.select_contact_expand_atfriend_max), Toast.LENGTH_SHORT).show();
								buttonView.setChecked(false);
								return;
							} else if (mSelectMode == 3) {
								DialogToasts.makeToast(mContext,
										mContext.getString(R.string.activity_select_contacts_toast_new_multi_limit_reached),//
										Toast.LENGTH_SHORT).show();
							} else {//
								DialogToasts.makeToast(mContext,//
										mContext.getString(R.string.dg_toast_more_than_groupmember_limit),//
										Toast.LENGTH_SHORT).show();
							}
							buttonView.setOnCheckedChangeListener(null);
							buttonView.setChecked(false);
							buttonView.setOnCheckedChangeListener(mCheckedChangeListener);
							return;
						} else {
							// With budget left overall but no room in the selected-friends list,
							// the attempt stops here.
							if (canSelectSize <= 0) {
								DialogToasts.makeToast(mContext,
										mContext.getString(R.string.activity_select_contacts_toast_new_multi_limit_reached),//
										Toast.LENGTH_SHORT).show();
								buttonView.setChecked(false);
								return;
							}

							// For source 4 a group larger than the remaining room shows a dialog,
							// but selection still continues below.
							if ((4 == mSourceActivity) //
									&& (canSelectSize < length)) {
								new AlertDialogF.AlertDialogBuilder(mContext)
										.setTitle(R.string.public_dialog_title)
										.setMessage(
												mContext.getString(
														R.string.activity_select_contacts_toast_limit_reached_sms_is_vip,
														String.valueOf(mContext.upLimitCount)))
										.setPositiveButton(R.string.dialog_positivebtn_ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												})
										.show();
							}

							// Outside mode 3 the budget used below becomes the overall send
							// budget.
							if (mSelectMode != 3)
							{
								canSelectSize = canSendSize;
							}

							// 组内人数超过可选数量时只选取剩余可选的联系人
							if (length - curSelectSize - canSelectSize > 0) {
								if (recordGroup.containsKey(groupId)) {
									for (int j = 0; j < length; j++) {
										// When the budget reaches zero, the new group count is
										// stored and the loop stops.
										if (canSelectSize <= 0) {
											mContext.mCheckGroupChange.put(groupId, curSelectSize);
											break;
										}
										SelectContactBean bean = lst.get(j);
										String lable = bean.getLable();
										String uri = bean.getUri();
										boolean isMapChecked = false;
										int userId = NetworkUtil.parseId(bean.getTarget());
										// Only ids not yet checked use up budget and raise the
										// group count.
										if (!mContext.mCheckedMap.containsKey(userId)) {
											isMapChecked = true;
											mContext.mCheckedMap.put(userId, true);
											canSelectSize--;
											curSelectSize++;
										}
										if (!ContactListUtils.contains(mContext.mSelectedFriends, bean)) {
											mContext.mSelectedFriends.add(bean);
										}
										// Source 6 always builds a fresh invite entry, while
										// source 11 builds one only for ids not yet in userMap.
										if ((6 == mSourceActivity)//
												|| (11 == mSourceActivity && !mContext.userMap.containsKey(userId))) {
											PGInviteJoinGroupUserReq user = new PGInviteJoinGroupUserReq();
											user.setUri(uri);
											user.setNickname(lable);
											mContext.userMap.put(userId, user);
											if (!mContext.selectUsers
													.contains(mContext.userMap
															.get(userId))) {
												mContext.selectUsers.add(user);
											}
										}
										// Only newly checked contacts update other groups' counts,
										// so a shared contact is not counted twice.
										if (isMapChecked) {
											updateFriendDifferentGroup(
													groupId,
													bean,//
													isChecked);
										}
									}

									mContext.mHandler//
											.sendEmptyMessage(4);
								}

								// The box ends unchecked without firing the listener because the
								// group is not fully selected; the notify rebinds counts from the
								// new state.
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(false);
								buttonView.setOnCheckedChangeListener(mCheckedChangeListener);
								SelectContactsForGroupAdapter.this
										.notifyDataSetChanged();
								return;
							}
						}

						// Full selection sets the count to the group size, then checks every
						// member not already in the map.
						if (recordGroup.containsKey(groupId)) {
							mContext.mCheckGroupChange.put(groupId,
									recordGroup.get(groupId));
							for (int j = 0; j < length; j++) {
								SelectContactBean bean = lst.get(j);
								String lable = bean.getLable();
								String uri = bean.getUri();

								boolean isMapChecked = false;
								int userId = NetworkUtil.parseId(bean.getTarget());
								if (!mContext.mCheckedMap.containsKey(userId)) {
									mContext.mCheckedMap.put(userId, true);
									isMapChecked = true;
								}

								if (!ContactListUtils.contains(mContext.mSelectedFriends, bean)) {
									mContext.mSelectedFriends.add(bean);
								}
								if ((6 == mSourceActivity)
										|| (11 == mSourceActivity)) {
									if (!mContext.userMap.containsKey(userId)) {
										PGInviteJoinGroupUserReq user = new PGInviteJoinGroupUserReq();
										user.setUri(uri);
										user.setNickname(lable);
										mContext.userMap.put(userId, user);
										if (!mContext.selectUsers
												.contains(mContext.userMap
														.get(userId))) {
											mContext.selectUsers.add(user);
										}
									}
								}
								if (isMapChecked) {
									updateFriendDifferentGroup(groupId, bean,
											isChecked);
								}
							}

							mContext.mHandler
									.sendEmptyMessage(4);
						}
					}
				} else {
					// Unchecking sets this group's count to 0 and removes every member from the
					// selection maps and lists.
					mContext.mCheckGroupChange.put(groupId, 0);
					for (int j = 0; j < length; j++) {
						SelectContactBean bean = lst.get(j);
						boolean isUnCheck = true;
						int userId = NetworkUtil.parseId(bean.getTarget());
						if (mContext.mCheckedMap.containsKey(userId)) {
							isUnCheck = false;
							mContext.mCheckedMap
									.remove(Integer.valueOf(userId));
						}
						ContactListUtils.remove(mContext.mSelectedFriends, bean);
						if ((6 == mSourceActivity)
								|| (11 == mSourceActivity)) {
							if (mContext.userMap.containsKey(userId)) {
								if (mContext.selectUsers
										.contains(mContext.userMap
												.get(userId))) {
									mContext.selectUsers
											.remove(mContext.userMap
													.get(Integer.valueOf(userId)));
								}
								if (mContext.userMap.containsKey(userId)) {
									mContext.userMap.remove(Integer
											.valueOf(userId));
								}
							}
						}
						// A member that was checked lowers the counts of the other groups that
						// also contain it.
						if (!isUnCheck) {
							updateFriendDifferentGroup(groupId, bean,
									isChecked);
						}
					}
					mContext.mHandler
							.sendEmptyMessage(4);
				}
				SelectContactsForGroupAdapter.this.notifyDataSetChanged();
			}
		}

		/**
		 * 同一个联系人包含多组，更新联系人对应的所有组的状态
		 * */
		private void updateFriendDifferentGroup(Integer groupId,
				SelectContactBean bean, boolean isChecked) {
			// Walks every cached group except the source one and adjusts its count when it holds
			// the same contact. Example: a contact in A and B, with B at 3 of 4, raises B to 4; if
			// B is already 4 it stays.
			final HashMap<Integer, ArrayList<SelectContactBean>> map = recordExpandableData;
			Set<Integer> groupIds = map.keySet();
			for (Integer gId : groupIds) {
				// 该循环是去同一个联系人属于多个组的情况
				if (!gId.equals(groupId)//
						&& ContactListUtils.contains(map.get(gId), bean)) {
					if (isChecked) {
						Integer curGroupSize = 0;
						if (mContext.mCheckGroupChange.containsKey(gId)) {
							Integer cur = mContext.mCheckGroupChange.get(gId);
							curGroupSize = (cur != null ? cur : 0);

							// A group already counted as full is skipped so its count never passes
							// its size.
							if (recordGroup.get(gId).equals(curGroupSize)) {
								continue;
							}
						}
						curGroupSize = curGroupSize + 1;
						mContext.mCheckGroupChange.put(gId, curGroupSize);
					} else {
						if (mContext.mCheckGroupChange.containsKey(gId)) {
							Integer cur = mContext.mCheckGroupChange.get(gId);
							// Decrements stop at zero, so a count never goes negative.
							if (cur != null && (cur.intValue() != 0)) {
								mContext.mCheckGroupChange.put(gId, --cur);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Caches the group row's views in the view tag so rebinding skips findViewById.
	 */
	private class GroupViewHolder {
		public CheckBox groupCheckBox;
		public ImageView arrowView;
		public TextView triangleView;
		public TextView groupNameView;
		public TextView countView;
	}

	/**
	 * Caches the child row's views in the view tag so rebinding skips findViewById.
	 */
	private class ChildViewHolder {
		public TextView separatorView;
		public TextView nicknameView;
		public ImageView avatarView;
		public CheckBox checkBox;
		public View splitLine;
	}
}

/*
 * Backs a two-level contact list: group headers over contact rows, plus a pinned header that
 * tracks the top group while scrolling. setData swaps in new group and contact maps, calls
 * notifyDataSetChanged and then refreshes the pinned header. The list then asks getGroupView and
 * getChildView for rows, and configurePinnedHeader and getPinnedHeaderState for the header. Those
 * calls share state: the group order, the contacts by group id, the online and selection counts,
 * and the last pinned position and state. Select mode is fixed in the constructor and cannot
 * change later, so recycled row views always come from the same layout.
 */
package cn.com.prinofen.android.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.protocol.client.constants.GroupType;
import cn.com.prinofen.protocol.client.data.Contact;
import cn.com.prinofen.protocol.client.data.ContactGroup;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.logic.PortraitCallback;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.data.OnlineCount;
import cn.com.prinofen.android.common.AvatarUtils;
import cn.com.prinofen.android.common.PinyinUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.activities.BaseActivity;
import cn.com.prinofen.android.ui.activities.MultiSelectContactActivity;
import cn.com.prinofen.android.ui.view.PrinofenCheckBox;
import cn.com.prinofen.android.ui.view.ContactSelectListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表
 */

public class ContactAdapter extends BaseExpandableListAdapter implements ContactSelectListener {

	public ContactAdapter(BaseActivity context, ExpandableListView listView) {
		this(context, listView, false);
	}

	public ContactAdapter(BaseActivity context, ExpandableListView listView, boolean isSelectMode) {
		// The inflater is fetched once and used for every group, child and row inflation below.
		this.mInflater = ToastUtils.getLayoutInflater();

		this.mContext = context;
		this.mListView = listView;
		this.mIsSelectMode = isSelectMode;
	}

	/** 分组标号 */
	private int mCurrentPinnedGroupPosition;
	/** 显示的分组 */
	private List mOrderGroupShow = new ArrayList();
	/** 联系人数组 */
	Map mContactShow = new HashMap();
	/**
	 * Group id to OnlineCount; supplies the online figure in header text and the
	 * selected-versus-total counts for the group checkbox.
	 */
	private Map mOnlineCount = new HashMap();
	private final Context mContext;
	final ExpandableListView mListView;

	private final LayoutInflater mInflater;
	private boolean mIsShowOnlineContact;

	/**
	 * Created the first time configurePinnedHeader runs, and reused by updatePinnedHeaderText to
	 * refresh the header text after new data arrives.
	 */
	private PinnedHeaderHolder mPinnedHeaderHolder;

	/**
	 * Volatile, so a flag set on another thread is seen by the next row bind.
	 */
	private volatile boolean isOfflineMode;

	private final int fGroupNameLenght = 20;

	private final boolean mIsSelectMode;

	/*
	 * 分组中显示在线数与总数
	 */
	private String formatNum(ContactGroup groupItem, int listAfterCount) {
		StringBuilder str = new StringBuilder();
		str.append("(");
		OnlineCount cnt = (OnlineCount) mOnlineCount.get(groupItem.getId());
		try {
			// Only the "陌生人" group in normal mode skips the online figure and shows its plain
			// contact count. Select mode always shows online/total.
			if (!groupItem.getName().equals("陌生人") || !isNormal()) {
				if (isNormal()) {
					if (mIsShowOnlineContact) {
						str.append(cnt == null ? 0 : cnt.online);
					} else {
						// Example: normal mode, online-only display off, 3 online out of 10
						// contacts gives "(3/10)". With online-only display on, the same group
						// gives "(3)".
						str.append(cnt == null ? 0 : cnt.online).append("/").append(listAfterCount);
					}
				} else if (!isNormal()) {
					str.append(cnt == null ? 0 : cnt.online).append("/").append(listAfterCount);
				} else {
					str.append(listAfterCount);
				}
			} else {
				List chatArrayList = (List) mContactShow.get(groupItem.getId());
				str.append(chatArrayList == null ? 0 : chatArrayList.size());
			}

		} catch (Exception e) {
			// The exception is printed rather than thrown, so the caller still gets a string that
			// ends in ")".
			e.printStackTrace();
		}
		str.append(")");

		return str.toString();

	}

	private int getContactCount(String groupId) {
		final List listAfter = (List) mContactShow.get(groupId);
		return listAfter == null ? 0 : listAfter.size();
	}

	private void updateContactView(ChildViewHolder holder, ContactItem itemShow) {

		// 设置头像
		final Contact contact = itemShow.getContact();
		// The head view is tagged with the item's URI before the portrait lookup. A null bitmap
		// falls back to the default drawable.
		holder.contactHead.setTag(itemShow.getUri());
		final Bitmap bitmap = PortraitManager.getInstance().getPortrait(itemShow, itemShow.getUri(), portraitCallback);
		if (bitmap != null) {
			holder.contactHead.setImageBitmap(bitmap);
		} else {
			holder.contactHead.setImageResource(R.drawable.default_contact_prinofen);
		}
		// 设置昵称
		holder.nickname.setText(contact.getNickname());
		// Highlighted contacts get red nickname text. All other contacts go back to black, which
		// also clears the colour on a recycled view.
		holder.nickname.setTextColor(mContext.getResources().getColor(
				itemShow.isHighlighted() ? R.color.red_ff : android.R.color.black));
		// 设置多选按钮
		if (!isNormal()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setTag(itemShow);
			holder.checkBox.setChecked(itemShow.isSelected());
		} else {
			holder.checkBox.setVisibility(View.INVISIBLE);
		}

		holder.moodphrase.setText(contact.getMoodPhrase());
		// 设置在线状态
		if (isOfflineMode) {
			// In offline mode the status icon is built with 0 as its first argument. It does not
			// use the item's own status.
			Bitmap bitmap1 = AvatarUtils.createStatusIcon(0, itemShow.getUserType(), itemShow.getDeviceType(),
					itemShow.getRelationStatus(), itemShow.getServiceStatus(), itemShow.getCarrierType(), mContext);
			holder.contactState.setImageBitmap(bitmap1);

		} else {
			holder.contactState.setImageBitmap(AvatarUtils.getStatusIcon(itemShow, mContext));
		}

	}

	// 0: 隐藏, 1: 显示, 2: 被推上
	private int mCurrentPinnedHeaderState = 0;

	private void updatePinnedHeaderText() {

		// A negative position or a hidden state (0) leaves the header untouched.
		if (mCurrentPinnedGroupPosition < 0 || mCurrentPinnedHeaderState == 0) {
			return;
		}

		final ContactGroup group = this.getGroup(mCurrentPinnedGroupPosition);

		if (group != null) {
			mPinnedHeaderHolder.groupName.setText(mContext.getString(R.string.item_contact_group_name_format,
					PinyinUtil.formatGroupName(group.getName()),
					formatNum(group, getContactCount(group.getId()))));
		}
	}

	@Override
	public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {
		// The holder is cached in the header view's tag, so the view lookups happen only on the
		// first call.
		PinnedHeaderHolder headerHolder = (PinnedHeaderHolder) header.getTag();
		if (headerHolder == null) {
			headerHolder = new PinnedHeaderHolder(this);
			headerHolder.groupName = (TextView) header.findViewById(R.id.group_name);
			headerHolder.textColors = headerHolder.groupName.getTextColors();

			header.setTag(headerHolder);
			mPinnedHeaderHolder = headerHolder;
		}

		if (groupPosition < 0) {
			return;
		}
		final ContactGroup group = this.getGroup(groupPosition);
		if (group != null) {
			headerHolder.groupName.setText(mContext.getString(R.string.item_contact_group_name_format,
					PinyinUtil.formatGroupName(group.getName()),
					formatNum(group, getContactCount(group.getId()))));
		}

		// Alpha fades the header while the next group pushes it up. Example: alpha 128 on black
		// text gives Color.argb(128, 0, 0, 0). At 255 the original ColorStateList is restored, so
		// state-based colours still apply.
		header.getBackground().setAlpha(alpha);

		if (alpha == 255) {
			headerHolder.groupName.setTextColor(headerHolder.textColors);
		} else {
			final int textColor = headerHolder.textColors.getDefaultColor();
			headerHolder.groupName.setTextColor(Color.argb(alpha, Color.red(textColor),
					Color.green(textColor), Color.blue(textColor)));
		}

		// The position is stored only after a successful configure. An early return on a negative
		// position keeps the previous value.
		mCurrentPinnedGroupPosition = groupPosition;
	}

	@Override
	public ContactItem getChild(int groupPosition, int childPosition) {
		final ContactGroup group1 = (ContactGroup) mOrderGroupShow
				.get(groupPosition);

		return (ContactItem) ((List) mContactShow.get(group1.getId()))
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup contactHolder) {
		final ContactItem child = getChild(groupPosition, childPosition);
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder(this);
			// The layout is chosen only when a view is first inflated. Recycled views keep theirs,
			// and since the mode is final they always match it. Only the normal layout has
			// contactSetView.
			if (isNormal()) {
				convertView = mInflater.inflate(R.layout.item_contact_child,
						null);
				holder.contactSetView = (LinearLayout) convertView
						.findViewById(R.id.contact_set_view);
			} else {
				convertView = mInflater.inflate(
						R.layout.item_multiselect_child, null);
			}
			holder.headLinear = convertView.findViewById(R.id.headLinear);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.moodphrase = (TextView) convertView.findViewById(R.id.moodphrase);
			holder.contactState = (ImageView) convertView.findViewById(R.id.contactState);
			holder.contactHead = (ImageView) convertView.findViewById(R.id.contactHead);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		if (isNormal()) {
			// Both clickable areas carry a map of group and child positions. In normal mode the
			// context must implement View.OnClickListener, because the cast would fail otherwise.
			HashMap map = new HashMap();
			map.put("group", groupPosition);
			map.put("child", childPosition);
			holder.headLinear.setTag(map);
			holder.headLinear.setOnClickListener((View.OnClickListener) mContext);
			
			holder.contactSetView.setTag(map);
			holder.contactSetView.setOnClickListener((View.OnClickListener) mContext);
		}
		updateContactView(holder, child);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// With no groups loaded the count is 0 for any position. A group with no entry in the
		// contact map also counts as 0.
		if (mOrderGroupShow == null || mOrderGroupShow.size() <= 0) {
			count = 0;
		} else {
			final ContactGroup group = (ContactGroup) mOrderGroupShow
					.get(groupPosition);

			final List contacts = (List) mContactShow.get(group.getId());
			count = contacts == null ? 0 : contacts.size();
		}
		return count;
	}

	public int getContactCount() {
		return mContactShow.size();
	}

	@Override
	public ContactGroup getGroup(int groupPosition) {
		ContactGroup result = null;
		// Any position at or past the end yields null. Callers such as updatePinnedHeaderText
		// check for this.
		if (mOrderGroupShow.size() <= groupPosition) {
			result = null;
		} else {
			result = (ContactGroup) mOrderGroupShow.get(groupPosition);
		}
		return result;
	}

	@Override
	public int getGroupCount() {

		return mOrderGroupShow.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup contactHolder) {
		final ContactGroup group = this.getGroup(groupPosition);
		final int contactCount = getContactCount(group.getId());
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contact_group, null);
		}

		final TextView groupName = (TextView) convertView
				.findViewById(R.id.group_name);

		final PrinofenCheckBox checkBox = (PrinofenCheckBox) convertView
				.findViewById(R.id.checkBox);

		if (isNormal()) {
			checkBox.setVisibility(View.INVISIBLE);
			checkBox.setPrinofenCheckBoxListener(null);
		} else {

			// The listener is detached before the state is restored and attached again afterwards.
			// Any callback setState might make therefore does not reach the activity while a
			// recycled view is rebound.
			checkBox.setPrinofenCheckBoxListener(null);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setTag(group.getId());
			OnlineCount temp = (OnlineCount) mOnlineCount.get(group.getId());
			// 2: 全选, 1: 部分选中, 0: 未选
			if (temp != null && temp.total == temp.selected) {
				checkBox.setState(2, false);
			} else if (temp != null && temp.selected != 0) {
				checkBox.setState(1, false);
			} else {
				checkBox.setState(0, false);
			}
			// In select mode the context must be a MultiSelectContactActivity, because the cast
			// would fail otherwise.
			checkBox.setPrinofenCheckBoxListener((MultiSelectContactActivity) mContext);
		}

		groupName
				.setText(mContext.getString(R.string.item_contact_group_name_format,
						PinyinUtil.formatGroupName(group.getName()),
						formatNum(group, contactCount)));
		return convertView;
	}

	public int getPinnedGroupId() {
		return mCurrentPinnedGroupPosition;
	}

	@Override
	public int getPinnedHeaderState(int groupPosition, int childPosition) {
		/**
		 * 优先处理 如果列表为空，PinnedHeader为隐藏状态
		 */
		if (groupPosition < 0 && childPosition < 0) {
			mCurrentPinnedHeaderState = 0;
			return mCurrentPinnedHeaderState;
		}

		/**
		 * 最后一条Child
		 */
		if (childPosition >= 0 && childPosition == getChildrenCount(groupPosition) - 1) {
			mCurrentPinnedHeaderState = 2;
			return mCurrentPinnedHeaderState;
		}

		/**
		 * 当前分组不显示，为隐藏状态
		 */
		if (childPosition < 0) {
			// A group row (childPosition < 0) whose group is collapsed hides the header. An
			// expanded group row falls through to state 1.
			if (!mListView.isGroupExpanded(groupPosition)) {
				mCurrentPinnedHeaderState = 0;
				return mCurrentPinnedHeaderState;
			}
		}

		/**
		 * 正常的状态
		 */
		mCurrentPinnedHeaderState = 1;
		return mCurrentPinnedHeaderState;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are just positions, and setData replaces the lists wholesale, so the ids do not stay
		// tied to the same data.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean isNormal() {

		return !mIsSelectMode;
	}

	public void setData(Map contactGroup, List orderGroup, Map onlineCount,
			Map contactEntrustMap) {

		Map tempContactEntrustMap = new HashMap();
		// The count map is copied, so later changes to the caller's map do not show up here.
		mOnlineCount = new HashMap(onlineCount);
		// 不在分组列表中的联系人归入空分组
		final Iterator it = contactGroup.entrySet().iterator();
		while (it.hasNext()) {
			// Each source entry keeps its key if it equals the id of a group in orderGroup, or one
			// of the three GroupType ids. Otherwise it is filed under this default key. Entries
			// that land on the same key have their lists concatenated.
			String groupId = "";
			Map.Entry entry = (Map.Entry) it.next();
			Iterator iterator = orderGroup.iterator();
			while (iterator.hasNext()) {
				ContactGroup group = (ContactGroup) iterator.next();
				if (group.getId().equals(entry.getKey())
							|| ((String) entry.getKey()).equals(GroupType.VIRTUAL_GROUP_ID)
							|| ((String) entry.getKey()).equals(GroupType.SYSTEM_GROUP_ID)
							|| ((String) entry.getKey()).equals(GroupType.RESERVED_GROUP_ID)) {
					groupId = (String) entry.getKey();
					break;
				}
			}
			if (tempContactEntrustMap.containsKey(groupId)) {
				List cList = (List) tempContactEntrustMap.get(groupId);
				cList.addAll((Collection) entry.getValue());
			} else {
				// A new ArrayList is built, so adding a later entry's contacts never changes the
				// caller's collections.
				tempContactEntrustMap.put(groupId, new ArrayList((Collection) entry.getValue()));
			}
		}

		mContactShow = tempContactEntrustMap;

		if (mIsSelectMode) {
			final List realOrderGroup = new ArrayList();
			// In select mode, groups whose list in the incoming contactGroup is missing or empty
			// are dropped. Checkboxes then appear only for groups that have contacts. The filter
			// reads the raw input map, not the merged one.
			for (ContactGroup group : (List<ContactGroup>) orderGroup) {

				final List contactList = (List) contactGroup.get(group.getId());
				if (contactList != null && contactList.size() > 0) {
					realOrderGroup.add(group);
				}
			}
			mOrderGroupShow = realOrderGroup;
		} else {
			mOrderGroupShow = new ArrayList(orderGroup);
		}

		notifyDataSetChanged();
		// The pinned header is not one of the adapter's row views, so its text is refreshed here
		// with the new counts.
		updatePinnedHeaderText();
	}

	/**
	 * 设置离线模式
	 */
	public void setOfflineMode(boolean isOffline) {
		this.isOfflineMode = isOffline;
		// Redraws all rows so each status icon is rebuilt with the new mode.
		notifyDataSetChanged();
	}

	/**
	 * Passed to every portrait lookup in updateContactView.
	 */
	private PortraitCallback portraitCallback = new ContactPortraitCallback(this);

	public void showOnlineContact(boolean isOnline) {
		// Only the flag is stored, with no notify. formatNum uses it the next time header text is
		// built.
		this.mIsShowOnlineContact = isOnline;

	}

}

/*
 * Binds a list of group records to reusable rows whose controls depend on a list type fixed at
 * construction. Beside and landmark lists show plain rows, the choice list adds a checkbox backed
 * by a boolean array, and the manager list adds a mark button. A row can also show a section label
 * chosen from a position-to-text map. Taps on the portrait, the area right of it and the mark
 * button come back to this adapter's onClick, which reports an event and then either opens the
 * group through UISwitch or hands off to a listener set by the hosting activity. In the choice
 * type, setCheckBoxList must run before rows are drawn, because getView reads the checkbox array
 * by position.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.group.BesideGroupActivity;
import com.obvalin.beside.ui.activity.group.ChoiceGroupActivity;
import com.obvalin.beside.ui.activity.group.ManagerGroupActivity;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesideGroupListAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * These four constants are the accepted values of mChoiceFlag; any other value leaves the
	 * checkbox area as the row already had it and adds no per-type controls.
	 */
	public static final int BESIDE_GROUP_IMAGE_TYPE_BESIDE = 1;
	public static final int BESIDE_GROUP_IMAGE_TYPE_LANDMARK = 2;
	public static final int BESIDE_GROUP_IMAGE_TYPE_CHOICE = 3;
	public static final int BESIDE_GROUP_IMAGE_TYPE_MANAGER = 4;
	/**
	 * Label text keyed by row position; key -1 holds the default label used at row 0 and after
	 * marked rows.
	 */
	private Map<Integer, String> mNeedHeadViewPosition;
	private UISwitch mUISwitch;
	private Activity mActivity;
	private List<PersonGroupData> mDataList;
	private PersonGroupData mPersonGroupData = null;
	private ImageFetcher mImageFetcher;
	/**
	 * Checked state per row in the choice type, filled by setCheckBoxList and flipped by checkbox
	 * taps; mCheckedListSize holds its length.
	 */
	private boolean[] mCheckGroup;
	private int mCheckedListSize;
	/**
	 * 列表类型, 取值为 BESIDE_GROUP_IMAGE_TYPE_* 之一
	 */
	private int mChoiceFlag;

	/**
	 * Callbacks set by the hosting activities; each is null-checked before use, so leaving one
	 * unset only drops that event.
	 */
	private ManagerGroupActivity.OnGetMarknameButtonListener mOnGetMarknameButtonListener;
	private BesideGroupActivity.OnLandMarkClickListener mOnLandMarkClickListener;
	private ChoiceGroupActivity.OnCheckGroupListener mOnCheckGroupListener;

	public BesideGroupListAdapter(Activity mActivity,
			List<PersonGroupData> list, int choiceFlag) {
		this.mActivity = mActivity;
		this.mDataList = list;
		this.mChoiceFlag = choiceFlag;
		this.mNeedHeadViewPosition = new HashMap<Integer, String>();
		// One fetcher is obtained per adapter and reused for every row's portrait.
		this.mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);
	}

	public void setmOnGetMarknameButtonListener(
			ManagerGroupActivity.OnGetMarknameButtonListener mOnGetMarknameButtonListener) {
		this.mOnGetMarknameButtonListener = mOnGetMarknameButtonListener;
	}

	public void setmOnLandMarkClickListener(
			BesideGroupActivity.OnLandMarkClickListener mOnLandMarkClickListener) {
		this.mOnLandMarkClickListener = mOnLandMarkClickListener;
	}

	public void setmOnCheckGroupListener(
			ChoiceGroupActivity.OnCheckGroupListener mOnCheckGroupListener) {
		this.mOnCheckGroupListener = mOnCheckGroupListener;
	}

	/**
	 * Collects the rows whose checkbox is set, in list order, e.g. flags [true, false, true] give
	 * rows 0 and 2. It walks mCheckedListSize entries, so before setCheckBoxList has run it
	 * returns an empty list, and the current data list must be at least that long.
	 */
	public ArrayList<PersonGroupData> getCheckGroupList() {
		ArrayList<PersonGroupData> checkedList = new ArrayList<PersonGroupData>();

		int size = mCheckedListSize;
		for (int i = 0; i < size; i++) {
			if (mCheckGroup[i]) {
				checkedList.add(mDataList.get(i));
			}
		}

		return checkedList;
	}

	private void updateOneDataById(long groupId, int identity) {

		int size = getCount();
		PersonGroupData updateData = null;
		for (int i = 0; i < size; i++) {
			updateData = mDataList.get(i);
			if (updateData.getGroupid() == groupId) {
				updateData.setIdentity(identity);
			}
		}
	}

	/**
	 * 标签显示位置 以及内容
	 * 
	 * @param map
	 *            显示标签的位置 -> 标签内容
	 * @param needClean
	 *            是否先清空已有的标签
	 */
	public void setmNeedHeadViewPosition(Map<Integer, String> map,
			boolean needClean) {
		// With needClean false the new map is merged in, and its entries replace labels already
		// stored at the same positions.
		if (needClean && !mNeedHeadViewPosition.isEmpty()) {
			mNeedHeadViewPosition.clear();
		}

		if (map != null && !map.isEmpty()) {
			mNeedHeadViewPosition.putAll(map);
		}
	}

	/**
	 * Only in the choice type, seeds one flag per row, ticking each row whose markerid is nonzero;
	 * e.g. markerids 0, 7, 0 give [false, true, false]. The array is recreated, so earlier ticks
	 * are lost, and its length must cover every position getView draws.
	 */
	public void setCheckBoxList(List<PersonGroupData> mList) {
		if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_CHOICE) {
			int size = mList.size();
			mCheckedListSize = size;
			mCheckGroup = new boolean[size];

			for (int i = 0; i < size; i++) {
				mCheckGroup[i] = mList.get(i).getMarkerid() != 0;
			}
		}
	}

	/**
	 * Only swaps the list reference and redraws; the checkbox array keeps its old size, so in the
	 * choice type call setCheckBoxList too when the row count changes.
	 */
	public void refreshListAdapter(List<PersonGroupData> newDataList) {
		this.mDataList = newDataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		if (mDataList != null && !mDataList.isEmpty()) {
			return mDataList.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions or missing data give null instead of throwing; getView uses the
		// result directly and expects a position below getCount.
		if (mDataList != null && !mDataList.isEmpty()
				&& position < mDataList.size()) {
			return mDataList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its child views are looked up once and kept in the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.beside_item_besideperson, null);

			holder.landmarkView = convertView
					.findViewById(R.id.item_besideperson_landmark_view_id);
			holder.landmarkName = (TextView) convertView
					.findViewById(R.id.item_besidegroup_loadmark_name_id);
			holder.landmarkDistance = (TextView) convertView
					.findViewById(R.id.item_besidegroup_loadmark_distance_id);

			holder.portrait = (ImageView) convertView
					.findViewById(R.id.item_besideperson_portrait_id);
			holder.portraitRightView = convertView
					.findViewById(R.id.item_besideperson_portrait_right_view_id);
			holder.sex = (ImageView) convertView
					.findViewById(R.id.item_besideperson_sex_id);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.item_besideperson_nickname_id);
			holder.distance = (TextView) convertView
					.findViewById(R.id.item_besideperson_distance_id);
			holder.members = (TextView) convertView
					.findViewById(R.id.item_besideperson_members_id);
			holder.moodphrase = (TextView) convertView
					.findViewById(R.id.item_besideperson_moodphrase_id);

			holder.checkboxParent = convertView
					.findViewById(R.id.item_besideperson_flag_parent_id);
			holder.choiceGroup = (CheckBox) convertView
					.findViewById(R.id.item_besideperson_choiceflag_id);
			holder.markGroup = (Button) convertView
					.findViewById(R.id.item_besideperson_markflag_id);
			holder.friend = (ImageView) convertView
					.findViewById(R.id.item_besideperson_friend_id);
			holder.age = (TextView) convertView
					.findViewById(R.id.item_besideperson_age_id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PersonGroupData data = (PersonGroupData) getItem(position);

		mImageFetcher.loadImage(data.getPortraiturl(), holder.portrait,
				R.drawable.beside_group_default);
		// These views are set unconditionally so a recycled row never keeps visibility left from
		// another group.
		holder.sex.setVisibility(View.GONE);
		holder.distance.setVisibility(View.GONE);
		holder.friend.setVisibility(View.GONE);
		holder.members.setVisibility(View.VISIBLE);
		holder.members.setText(String.format(mActivity.getResources()
				.getString(R.string.group_member_size),
				String.valueOf(data.getMembers())));

		// Both portrait targets carry the row's data as their tag so onClick can tell which group
		// was tapped.
		holder.portraitRightView.setOnClickListener(this);
		holder.portraitRightView.setTag(data);
		holder.portrait.setOnClickListener(this);
		holder.portrait.setTag(data);

		holder.nickname.setText(data.getGroupname());
		holder.age.setText(data.getCategory());
		holder.moodphrase.setText(data.getIntroduction());

		switch (mChoiceFlag) {
		case BESIDE_GROUP_IMAGE_TYPE_BESIDE:
		case BESIDE_GROUP_IMAGE_TYPE_LANDMARK:
			holder.checkboxParent.setVisibility(View.GONE);
			break;
		case BESIDE_GROUP_IMAGE_TYPE_CHOICE:
			holder.checkboxParent.setVisibility(View.VISIBLE);
			holder.choiceGroup.setVisibility(View.VISIBLE);
			holder.markGroup.setVisibility(View.GONE);
			// The tick comes from the array, not the view, so a recycled row shows this position's
			// state.
			holder.choiceGroup.setChecked(mCheckGroup[position]);
			// A new listener per bind captures this row's position, writes the tick back into the
			// array, and passes the view, tagged with the whole array, to the activity's listener.
			holder.choiceGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCheckGroup[position] = ((CheckBox) v).isChecked();
					v.setTag(mCheckGroup);

					if (mOnCheckGroupListener != null) {
						mOnCheckGroupListener.onClick(v);
					}
				}
			});
			break;
		case BESIDE_GROUP_IMAGE_TYPE_MANAGER:
			holder.checkboxParent.setVisibility(View.VISIBLE);
			holder.choiceGroup.setVisibility(View.GONE);
			holder.markGroup.setVisibility(View.VISIBLE);
			// A markerid of 0 means unmarked and selects the unmark background; any other value
			// selects the mark one.
			if (data.getMarkerid() == 0) {
				holder.markGroup
						.setBackgroundResource(R.drawable.beside_group_unmark_drawable);
			} else {
				holder.markGroup
						.setBackgroundResource(R.drawable.beside_group_mark_drawable);
			}
			holder.markGroup.setOnClickListener(this);
			// The row index is written into the data object because the mark-button listener
			// receives only the view and its tag.
			data.setPosition(position);
			holder.markGroup.setTag(data);
			break;
		default:
			break;
		}

		// 标签: 指定位置的标签, 或者 key 为 -1 的默认标签
		if (null != mNeedHeadViewPosition && !mNeedHeadViewPosition.isEmpty()) {
			boolean showTitle = false;
			String lmString = null;
			// An explicit entry for this position wins, and the value "markhide" hides the label;
			// otherwise row 0 gets the default (key -1), and any other row gets the default only
			// when the row above has a nonzero markerid. Example: map holds only -1, row 3 has
			// markerid 9, so row 4 shows the default text.
			if (mNeedHeadViewPosition.containsKey(position)) {
				lmString = mNeedHeadViewPosition.get(position);
				showTitle = lmString.equals("markhide") ? false : true;
			} else if (position == 0) {
				showTitle = true;
				lmString = mNeedHeadViewPosition.get(-1);
			} else {
				PersonGroupData lmdata = (PersonGroupData) getItem(Math.max(
						position - 1, 0));
				if (lmdata != null && lmdata.getMarkerid() != 0) {
					showTitle = true;
					lmString = mNeedHeadViewPosition.get(-1);
				}
			}
			if (showTitle) {
				holder.landmarkView.setVisibility(View.VISIBLE);
				holder.landmarkName.setText(lmString);
				// 标签显示是否需要距离
				if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_BESIDE) {
					holder.landmarkDistance.setText(data.getDistance());
					holder.landmarkDistance.setVisibility(View.VISIBLE);
				} else {
					holder.landmarkDistance.setVisibility(View.GONE);
				}
			} else {
				holder.landmarkView.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// Portrait tap: in every type but choice, reports an event code picked by list type, then
		// opens the group through UISwitch with true; in the choice type the tap does nothing.
		// UISwitch is created on the first tap.
		if (v.getId() == R.id.item_besideperson_portrait_id) {
			if (mUISwitch == null) {
				mUISwitch = new UISwitch();
			}

			PersonGroupData data = null;
			data = (PersonGroupData) v.getTag();
			mPersonGroupData = data;

			if (mChoiceFlag != BESIDE_GROUP_IMAGE_TYPE_CHOICE) {

				if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_BESIDE) {
					BesideInitUtil.reportWrapper(161500013L);
				} else if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_LANDMARK) {
					BesideInitUtil.reportWrapper(161500016L);
				} else if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_MANAGER) {
					BesideInitUtil.reportWrapper(161500014L);
				}
				mUISwitch.lookupOrConversationGroupData(mActivity, true, data);
			}

		} else if (v.getId() == R.id.item_besideperson_portrait_right_view_id) {
			if (mUISwitch == null) {
				mUISwitch = new UISwitch();
			}

			PersonGroupData data = null;
			data = (PersonGroupData) v.getTag();
			mPersonGroupData = data;

			if (mChoiceFlag != BESIDE_GROUP_IMAGE_TYPE_CHOICE) {
				if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_BESIDE) {
					BesideInitUtil.reportWrapper(161500002L);
				} else if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_LANDMARK) {
					BesideInitUtil.reportWrapper(161500006L);
				} else if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_MANAGER) {
					BesideInitUtil.reportWrapper(161500015L);
				}

				// The right-area tap reports its own codes, then opens with false for identity 1,
				// 2 or 3 and with true for any other identity.
				int identity = data.getIdentity();
				// 群员
				if (identity == 1 || identity == 2 || identity == 3) {
					mUISwitch.lookupOrConversationGroupData(mActivity, false,
							data);
				} else {
					mUISwitch.lookupOrConversationGroupData(mActivity, true,
							data);
				}
			}

		} else if (v.getId() == R.id.item_besideperson_markflag_id) {
			// The event code depends on whether the row is currently marked; the change itself is
			// left to the activity's listener, which gets the button with its data tag.
			PersonGroupData data = (PersonGroupData) v.getTag();
			if (data.getMarkerid() == 0) {
				BesideInitUtil.reportWrapper(161500010L);
			} else {
				BesideInitUtil.reportWrapper(161500011L);
			}
			if (mOnGetMarknameButtonListener != null) {
				mOnGetMarknameButtonListener.onClick(v);
			}
		}

	}

	/**
	 * Child views of one row, found once at inflate time and stored as the row's tag.
	 */
	class ViewHolder {
		View landmarkView;
		TextView landmarkName;
		TextView landmarkDistance;

		ImageView portrait;
		View portraitRightView;
		ImageView sex;
		TextView nickname;
		TextView distance;
		TextView members;
		TextView moodphrase;

		View checkboxParent;
		CheckBox choiceGroup;
		Button markGroup;

		TextView age;
		ImageView friend;
	}
}

/*
 * Renders a person's profile as a fixed four-row list: row 0 shows impressions, row 1 interests,
 * row 2 education and row 3 work history. Each row's data comes from mapDataSource under the key
 * equal to its position. getView inflates one shared row layout and shows only the section that
 * matches the position. The edit icon is tagged with its position so that onClick can tell which
 * section was tapped. Taps, chosen by view id, open the impressions, interests, work or
 * add-impression screens for _masterId.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.BesideEduItemData;
import com.obvalin.beside.model.BesideInterestItemData;
import com.obvalin.beside.model.BesideWorkItemData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.personal.BesideAddImpressActivity;
import com.obvalin.beside.ui.activity.personal.BesideFriendImpressActivity;
import com.obvalin.beside.ui.activity.personal.BesideInterestActivity;
import com.obvalin.beside.ui.activity.personal.BesidePersonInfoWorkActivity;
import com.obvalin.beside.ui.dialog.PersonAddWorkDateDialog;
import com.obvalin.beside.ui.view.BesideImpressionLinearLayout;
import com.obvalin.beside.ui.view.BesideInterestLinearLayout;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BesidePersonInfoAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Log tag used when onClick records which section's icon was tapped.
	 */
	private String TAG = BesidePersonInfoAdapter.class.getSimpleName();

	private Activity _activity;
	/**
	 * Fixed row count: getCount returns it whatever mapDataSource holds, so positions 0 to 3
	 * always render.
	 */
	private int _itemCount = 4;

	/**
	 * Id of the profile being shown; comparing it with Account.getUserId() decides whether the
	 * viewer is looking at their own page.
	 */
	private long _masterId = 0;
	/**
	 * Compared only against "0"; that value blocks the add-impression screen with a toast in
	 * onClick.
	 */
	private String _isFriend; // 判断是否是好友，只有好友才能添加印象

	/**
	 * Passed to BesideAddImpressActivity so that screen knows which screen opened it.
	 */
	private String _fromActivity = "PersonInfoActivity";
	/**
	 * Starts as the activity's screen width, then the constructor reduces it to the width left for
	 * impression and interest tags inside a row.
	 */
	private int _screenWidth;
	/**
	 * 数据集
	 */
	public Map<Integer, Object> mapDataSource;

	/**
	 * masterId must be the profile owner's id. isFriend must not be null, because getView and
	 * onClick call equals on it.
	 */
	public BesidePersonInfoAdapter(Activity activity,
			Map<Integer, Object> data, long masterId, String isFriend) {
		// The activity must be a BaseActivity, because its mScreenWidth is read right away; any
		// other Activity throws ClassCastException.
		_activity = activity;
		_screenWidth = ((BaseActivity) _activity).mScreenWidth;
		_masterId = masterId;
		_isFriend = isFriend;
		// Inflates a throwaway row only to read its layout params and padding; the view is never
		// attached.
		LayoutInflater inflater = _activity.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.beside_item_personinfo_friend_impress, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.beside_item_personinfo_layout_id);
		BesideImpressionLinearLayout linearLayout = (BesideImpressionLinearLayout) view
				.findViewById(R.id.layout_item_personinfo_impress_id);
		// Margins are read from layout params that the row layout's XML gives to its children, so
		// this depends on that layout's root being a LinearLayout with those two views.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		LinearLayout.LayoutParams tempParams = (android.widget.LinearLayout.LayoutParams) linearLayout
				.getLayoutParams();
		// Sums the horizontal space eaten by the outer layout's margins, the tag layout's margins
		// and its padding.
		int leftRightMargin = params.leftMargin + params.rightMargin;
		leftRightMargin = leftRightMargin + tempParams.leftMargin
				+ tempParams.rightMargin + linearLayout.getPaddingLeft()
				+ linearLayout.getPaddingRight();
		// Example: a 1080 px screen with 20+20 outer margins, 10+10 inner margins and 8+8 padding
		// leaves 1080 - 76 = 1004 px for refreshItemLayout.
		_screenWidth = _screenWidth - leftRightMargin;

		// The map is held by reference, so changes the caller makes show up on the next getView.
		mapDataSource = data;
	}

	@Override
	public int getCount() {
		return _itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows read mapDataSource directly by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row uses the same layout, and recycled views are reused for other positions. So each
	 * branch below first hides the other sections' views before filling its own.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = _activity.getLayoutInflater();
			convertView = inflater.inflate(
					R.layout.beside_item_personinfo_friend_impress, null);

			viewHolder.personInfoTitle = (TextView) convertView
					.findViewById(R.id.beside_item_personinfo_title_id);
			viewHolder.personNoData = (TextView) convertView
					.findViewById(R.id.textview_item_personinfo_no_data_id);

			viewHolder.imgEditInfo = (ImageView) convertView
					.findViewById(R.id.imageview_item_personinfo_impress_id);
			// One adapter-wide listener serves all rows; onClick tells the views apart by id and,
			// for this icon, by its position tag.
			viewHolder.imgEditInfo.setOnClickListener(this);

			viewHolder.tvAddImpress = (TextView) convertView
					.findViewById(R.id.textview_item_add_impress_id);
			viewHolder.tvAddImpress.setOnClickListener(this);

			viewHolder.layoutImpress = (BesideImpressionLinearLayout) convertView
					.findViewById(R.id.layout_item_personinfo_impress_id);
			viewHolder.layoutImpress
					.setImpressiontItemOnClickListener(new BesideImpressionLinearLayout.ImpressionItemOnClickListener() {
						@Override
						public void itemOnClick(BesideInterestItemData data) {
						}
					});
			viewHolder.layoutImpressTotal = (RelativeLayout) convertView
					.findViewById(R.id.layout_total_impress_id);
			viewHolder.tvImpressTotal = (TextView) convertView
					.findViewById(R.id.textview_item_total_impress_id);
			viewHolder.tvImpressTotal.setOnClickListener(this);

			viewHolder.layoutInterest = (BesideInterestLinearLayout) convertView
					.findViewById(R.id.layout_item_personinfo_interest_id);
			// Turns on the interest layout's checked display mode for every row that uses this
			// holder.
			viewHolder.layoutInterest.setIsCheck(true);

			viewHolder.layoutEducation = (LinearLayout) convertView
					.findViewById(R.id.layout_personinfo_edu_id);
			viewHolder.layoutWork = (LinearLayout) convertView
					.findViewById(R.id.layout_personinfo_work_id);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset for every row so a recycled row from position 0 doesn't carry a visible
		// add-impression button into another section.
		viewHolder.tvAddImpress.setVisibility(View.GONE);
		if (position == 0) {
			viewHolder.personInfoTitle.setText(_activity.getResources()
					.getString(R.string.beside_friend_impress_title));
			viewHolder.layoutInterest.setVisibility(View.GONE);
			viewHolder.layoutEducation.setVisibility(View.GONE);
			viewHolder.layoutWork.setVisibility(View.GONE);
			// Only a visitor sees the add-impression button; on one's own page both it and the
			// edit icon are hidden.
			if (_masterId != Account.getUserId()) { // 不是自己，就显示添加印象
				viewHolder.tvAddImpress.setVisibility(View.VISIBLE);
				viewHolder.imgEditInfo.setVisibility(View.GONE);
			} else {
				viewHolder.tvAddImpress.setVisibility(View.GONE);
				viewHolder.imgEditInfo.setVisibility(View.GONE);
			}
			if (_isFriend.equals("0")) {
			}

			// The entry is used only when it is a non-null ArrayList; a missing key or another
			// type skips this block and leaves the no-data text as it was.
			if (mapDataSource.get(0) != null
					&& mapDataSource.get(0) instanceof ArrayList) {
				ArrayList<BesideInterestItemData> list = (ArrayList<BesideInterestItemData>) mapDataSource
						.get(0);
				if (list != null && list.size() > 0) {
					viewHolder.layoutImpressTotal.setVisibility(View.VISIBLE);
					viewHolder.personNoData.setVisibility(View.GONE);
					viewHolder.layoutImpress.setVisibility(View.VISIBLE);
					// The total-count format string receives the list size, e.g. 7 impressions
					// pass 7.
					viewHolder.tvImpressTotal.setText(String.format(
							_activity.getResources().getString(
									R.string.beside_friend_impress_total),
							list.size()));
					// Hands the list to the custom layout, then refreshItemLayout lays the tags
					// out within the width computed in the constructor.
					viewHolder.layoutImpress.lstDataSource = list;
					viewHolder.layoutImpress.refreshItemLayout(_screenWidth);
				} else { // 无印象
					viewHolder.layoutImpressTotal.setVisibility(View.GONE);
					viewHolder.layoutImpress.setVisibility(View.GONE);
					viewHolder.personNoData.setVisibility(View.VISIBLE);
					viewHolder.personNoData.setText(_activity.getResources()
							.getString(R.string.beside_friend_no_impress));
				}
			}
		} else if (position == 1) {
			viewHolder.personInfoTitle.setText(_activity.getResources()
					.getString(R.string.beside_friend_interest_title));
			viewHolder.layoutImpress.setVisibility(View.GONE);
			viewHolder.layoutImpressTotal.setVisibility(View.GONE);
			viewHolder.layoutEducation.setVisibility(View.GONE);
			viewHolder.layoutWork.setVisibility(View.GONE);

			// The edit icon appears only on one's own page; tapping it goes to onClick case 1.
			if (_masterId != Account.getUserId()) { // 不是自己
				viewHolder.imgEditInfo.setVisibility(View.GONE);
			} else {
				viewHolder.imgEditInfo.setVisibility(View.VISIBLE);
			}

			if (mapDataSource.get(1) != null
					&& mapDataSource.get(1) instanceof ArrayList) {
				ArrayList<BesideInterestItemData> list = (ArrayList<BesideInterestItemData>) mapDataSource
						.get(1);
				if (list != null && list.size() > 0) {
					viewHolder.personNoData.setVisibility(View.GONE);
					viewHolder.layoutInterest.setVisibility(View.VISIBLE);
					viewHolder.layoutInterest.lstDataSource = list;
					viewHolder.layoutInterest.refreshItemLayout(_screenWidth);
				} else { // 无爱好
					viewHolder.layoutInterest.setVisibility(View.GONE);
					viewHolder.personNoData.setVisibility(View.VISIBLE);
					viewHolder.personNoData
							.setText(_activity.getResources().getString(
									R.string.beside_friend_no_interest));
				}
			}
		} else if (position == 2) {
			viewHolder.personInfoTitle.setText(_activity.getResources()
					.getString(R.string.beside_person_page_my_edu_title));
			viewHolder.layoutImpress.setVisibility(View.GONE);
			viewHolder.layoutImpressTotal.setVisibility(View.GONE);
			viewHolder.layoutInterest.setVisibility(View.GONE);
			viewHolder.layoutWork.setVisibility(View.GONE);
			// The education section never shows an edit icon, and onClick's case 2 does nothing.
			viewHolder.imgEditInfo.setVisibility(View.GONE);

			if (mapDataSource.get(2) != null
					&& mapDataSource.get(2) instanceof ArrayList) {
				List<BesideEduItemData> list = (ArrayList<BesideEduItemData>) mapDataSource
						.get(2);
				if (list != null && list.size() > 0) {
					viewHolder.personNoData.setVisibility(View.GONE);
					viewHolder.layoutEducation.setVisibility(View.VISIBLE);
					// Clears entries added on an earlier bind before adding one child view per
					// education record.
					viewHolder.layoutEducation.removeAllViews();
					for (BesideEduItemData data : list) {
						LayoutInflater inflater = _activity.getLayoutInflater();
						// Each record inflates its own copy of the education row layout, so the
						// number of child views equals the list size.
						View item = inflater.inflate(
								R.layout.beside_item_personinfo_edu, null);
						TextView tvSchoolName = (TextView) item
								.findViewById(R.id.textview_item_edu_school);
						tvSchoolName.setText(data.schoolname);
						TextView tvDegree = (TextView) item
								.findViewById(R.id.textview_item_edu_degree);
						tvDegree.setText(data.degree);
						TextView tvJoinYear = (TextView) item
								.findViewById(R.id.textview_item_edu_time);
						tvJoinYear.setText(data.joinyear);

						viewHolder.layoutEducation.addView(item);
					}
				} else {
					// Hides the impression total again on an empty list; the reset above has
					// already hidden it too.
					viewHolder.layoutImpressTotal.setVisibility(View.GONE);
					viewHolder.layoutEducation.setVisibility(View.GONE);
					viewHolder.personNoData.setVisibility(View.VISIBLE);
					viewHolder.personNoData
							.setText(_activity.getResources().getString(
									R.string.beside_friend_no_edu_info));
				}
			}
		} else if (position == 3) {
			viewHolder.personInfoTitle.setText(_activity.getResources()
					.getString(R.string.beside_person_page_my_work_title));
			viewHolder.layoutImpress.setVisibility(View.GONE);
			viewHolder.layoutImpressTotal.setVisibility(View.GONE);
			viewHolder.layoutInterest.setVisibility(View.GONE);
			viewHolder.layoutEducation.setVisibility(View.GONE);

			if (_masterId != Account.getUserId()) { // 不是自己
				viewHolder.imgEditInfo.setVisibility(View.GONE);
			} else {
				viewHolder.imgEditInfo.setVisibility(View.VISIBLE);
			}

			if (mapDataSource.get(3) != null
					&& mapDataSource.get(3) instanceof ArrayList) {
				// Work rows reuse the education row layout: the school field shows the company,
				// the degree field the position, and the time field the period.
				List<BesideWorkItemData> list = (ArrayList<BesideWorkItemData>) mapDataSource
						.get(3);
				if (list != null && list.size() > 0) {
					viewHolder.personNoData.setVisibility(View.GONE);
					viewHolder.layoutWork.setVisibility(View.VISIBLE);
					viewHolder.layoutWork.removeAllViews();
					for (BesideWorkItemData data : list) {
						LayoutInflater inflater = _activity.getLayoutInflater();
						View item = inflater.inflate(
								R.layout.beside_item_personinfo_edu, null);
						TextView tvSchoolName = (TextView) item
								.findViewById(R.id.textview_item_edu_school);
						tvSchoolName.setText(data.company);
						TextView tvDegree = (TextView) item
								.findViewById(R.id.textview_item_edu_degree);
						tvDegree.setText(data.position);
						TextView tvJoinTime = (TextView) item
								.findViewById(R.id.textview_item_edu_time);
						// Builds "begin-end" from the two year fields and overwrites data.workTime
						// on the model object each time the row binds.
						data.workTime = String.format("%s-%s", data.beginyear,
								data.endyear);
						// Any occurrence of PersonAddWorkDateDialog.current in the period, in
						// either year, is replaced by the "now" string. For example, begin A and
						// end equal to current turns "A-current" into "A-" followed by that
						// string.
						String _current = String.valueOf(PersonAddWorkDateDialog.current);
						if (data.workTime.contains(_current)) {
							data.workTime = data.workTime
									.replace(_current,
											_activity
													.getResources()
													.getString(
															R.string.beside_person_add_work_now));
						}
						tvJoinTime.setText(data.workTime);
						viewHolder.layoutWork.addView(item);
					}
				} else {
					viewHolder.layoutWork.setVisibility(View.GONE);
					viewHolder.personNoData.setVisibility(View.VISIBLE);
					viewHolder.personNoData
							.setText(_activity.getResources().getString(
									R.string.beside_friend_no_work_info));
				}
			}
		}
		// Tags the edit icon with its row position; onClick unboxes this Integer to choose which
		// screen to open.
		viewHolder.imgEditInfo.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.imageview_item_personinfo_impress_id) {
			// Only the edit icon carries an Integer tag; the switch maps 0 to impressions, 1 to
			// interests and 3 to work, while 2 and any other value do nothing.
			int index = (Integer) ((ImageView) view).getTag();
			LogSystem.i(TAG, "-->> image click index=" + index);
			switch (index) {
			case 0:
				// Reports one of two analytics codes depending on whether the page is the viewer's
				// own, then opens the same impressions screen for _masterId.
				if (_masterId == Account.getUserId()) {
					// 我的空间-我的印象
					BesideInitUtil.reportWrapper(163800002);
				} else {
					// 个人资料-他的印象
					BesideInitUtil.reportWrapper(163800003);
				}
				Intent impressIntent = new Intent(_activity,
						BesideFriendImpressActivity.class);
				impressIntent.putExtra(
						BesideFriendImpressActivity.EXTRA_FRIEND_IMPARESS_MASTERID,
						_masterId);
				_activity.startActivity(impressIntent);
				break;

			case 1:
				// 我的空间-我的爱好
				BesideInitUtil.reportWrapper(163800009);
				// Opens the interests screen without any extra; that case is reachable only when
				// the icon is visible on one's own page.
				Intent intent = new Intent(_activity,
						BesideInterestActivity.class);
				_activity.startActivity(intent);
				break;
			case 3:
				// 我的空间-我的工作
				BesideInitUtil.reportWrapper(163800011);
				Intent workIntent = new Intent(_activity,
						BesidePersonInfoWorkActivity.class);
				workIntent.putExtra(
						BesidePersonInfoWorkActivity.EXTRA_WORK_MASTERID,
						_masterId);
				_activity.startActivity(workIntent);
				break;

			case 2:
			default:
				break;
			}
		} else if (id == R.id.textview_item_add_impress_id) {
			// 添加印象
			if (_isFriend.equals("0")) {
				ToastUtils.showShortToast(_activity, "只有好友才能添加印象");
			} else {
				Intent intent = new Intent(_activity,
						BesideAddImpressActivity.class);
				intent.putExtra(BesideAddImpressActivity.EXTRA_FRIEND_ID,
						_masterId);
				intent.putExtra(BesideAddImpressActivity.EXTRA_FROM_ACTIVITY,
						_fromActivity);
				_activity.startActivity(intent);
			}
		} else if (id == R.id.textview_item_total_impress_id) {
			// 好友还有+条印象
			BesideInitUtil.reportWrapper(163800004);
			// The total-count text opens the same impressions screen as case 0, with its own
			// analytics code.
			Intent intent = new Intent(_activity,
					BesideFriendImpressActivity.class);
			intent.putExtra(
					BesideFriendImpressActivity.EXTRA_FRIEND_IMPARESS_MASTERID,
					_masterId);
			_activity.startActivity(intent);
		}
	}

	/**
	 * Caches the row's child views once per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView personInfoTitle;
		TextView personNoData;
		ImageView imgEditInfo;
		TextView tvAddImpress;
		BesideImpressionLinearLayout layoutImpress;
		RelativeLayout layoutImpressTotal;
		TextView tvImpressTotal;
		BesideInterestLinearLayout layoutInterest;
		LinearLayout layoutEducation;
		LinearLayout layoutWork;
	}
}

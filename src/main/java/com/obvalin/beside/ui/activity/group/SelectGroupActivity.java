/*
 * Lets the user pick exactly one friend grouping from the "extra_grouping_list" extra and returns
 * the choice through setResult. The selection is kept in each FriendGrouping's selected flag,
 * which the adapter draws as radio buttons. The initial choice is the entry whose id matches
 * "extra_grouping_id"; if none matches, the entry at "selectPosition" is used, and -1 leaves the
 * complete button disabled. Tapping a row or its radio button updates groupId, mPrivacyType,
 * mPrivacyName and selectPosition the same way.
 */
package com.obvalin.beside.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.FriendGrouping;
import com.obvalin.beside.ui.activity.BaseActivity;

import java.util.ArrayList;

/*
 * 选择指定群
 */
public class SelectGroupActivity extends BaseActivity implements View.OnClickListener {

	private ListView mGroupingListView;
	private GroupingAdapter mGroupingAdapter;
	private ArrayList<FriendGrouping> mGroupList = new ArrayList<FriendGrouping>();
	/** 选择的分组名称 */
	public static final String PRIVACYNAME = "PrivacyName";
	/** 选择的分组id */
	public static final String PRIVACYTYPE = "PrivacyType";
	/** 选择的分组id */
	public static final String PRIVACY_GROUP_ID = "PrivacyGroupId";

	/** 上次选中的位置 */
	public static final String PRIVACY_SELECT_POSTION_IN_LIST = "SelectPositionInList";

	private TextView mCompleteButton;
	/**
	 * After a selection it always holds the same grouping id as groupId.
	 */
	private long mPrivacyType = -1;// 默认所有人
	private String mPrivacyName;
	private long groupId;
	private int selectPosition;
	private boolean isSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_select_group);
		Intent intent = getIntent();
		mGroupList = (ArrayList<FriendGrouping>) intent.getSerializableExtra("extra_grouping_list");
		// A missing extra gives 0.
		groupId = intent.getLongExtra("extra_grouping_id", 0);
		// The key read here has the same value as PRIVACY_GROUP_ID, so an id returned earlier can
		// be passed back in.
		mPrivacyType = intent.getLongExtra("PrivacyGroupId", -1);
		// The same "selectPosition" key is written back in onClick, so a caller can round-trip the
		// last position.
		selectPosition = intent.getIntExtra("selectPosition", 0);
		initView();
		doData();
	}

	private void initView() {
		setTitle("指定分组");
		// 初始化标题按键
		View completeView = getLayoutInflater().inflate(R.layout.beside_button_complete, null);
		setTitleRightView(completeView); // 提交
		mCompleteButton = (TextView) completeView.findViewById(R.id.button_complete_id);
		mCompleteButton.setOnClickListener(this);
		mGroupingListView = (ListView) findViewById(R.id.select_group_list);
		mGroupingAdapter = new GroupingAdapter();
		mGroupingListView.setAdapter(mGroupingAdapter);

		mGroupingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 将选中的项索引传递给mGroupingAdapter
				mGroupingAdapter.select(position);
				// 记录下选中的分组id
				groupId = mGroupList.get(position).friendgroupid;
				mPrivacyType = mGroupList.get(position).friendgroupid;
				mPrivacyName = mGroupList.get(position).friendgroupname;

				// 如果有分组可以点击新建，标题默认完成按键为不可点，
				if (!mCompleteButton.isEnabled()) {
					// 如果为不可点，则设为可以点击
					mCompleteButton.setEnabled(true);
				}

				selectPosition = position;
			}
		});
		// 如果没有分组
		if (selectPosition == -1) {
			mCompleteButton.setEnabled(false);
			// 如果有分组
		} else {
			if (mGroupList.size() > 0) {
				for (int i = 0; i < mGroupList.size(); i++) {
					// The loop does not stop at the first match, so if several entries share the
					// id, the last one stays selected.
					if (groupId == mGroupList.get(i).friendgroupid) {
						mGroupingAdapter.select(i);
						groupId = mGroupList.get(i).friendgroupid;
						mPrivacyType = mGroupList.get(i).friendgroupid;
						mPrivacyName = mGroupList.get(i).friendgroupname;

						isSelect = true;
					}
				}

				// Fallback when no id matched: with selectPosition 2 and five groupings, the third
				// row is selected. The position must lie inside the list.
				if (!isSelect) {
					mGroupingAdapter.select(selectPosition);
					groupId = mGroupList.get(selectPosition).friendgroupid;
					mPrivacyType = mGroupList.get(selectPosition).friendgroupid;
					mPrivacyName = mGroupList.get(selectPosition).friendgroupname;
				}
				if (!mCompleteButton.isEnabled()) {
					mCompleteButton.setEnabled(true);
				}
			} else {
				mCompleteButton.setEnabled(false);
			}

		}

	}

	private void doData() {
		// When selectPosition was -1, initView leaves mPrivacyType as read from the intent, so
		// this pass is what marks the matching entry and takes its name.
		for (FriendGrouping friendGrouping : mGroupList) {
			if (friendGrouping.friendgroupid == mPrivacyType) {
				friendGrouping.isSelected = true;
				mPrivacyName = friendGrouping.friendgroupname;
			}
		}
		mGroupingAdapter.notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_complete_id) {
			Intent intent = new Intent();
			// Both PRIVACYTYPE and PRIVACY_GROUP_ID carry the selected grouping id.
			intent.putExtra(PRIVACYTYPE, mPrivacyType);
			intent.putExtra(PRIVACYNAME, mPrivacyName);
			intent.putExtra(PRIVACY_GROUP_ID, groupId);
			intent.putExtra("selectPosition", selectPosition);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	class GroupingAdapter extends BaseAdapter {

		/**
		 * A null list is shown as an empty one.
		 */
		@Override
		public int getCount() {
			if (mGroupList != null) {
				return mGroupList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updataList() {
			notifyDataSetChanged();
		}

		/** 设置选择项 */
		public void select(int position) {

			// If the row is not yet selected, it is set and every other row is cleared; tapping an
			// already selected row changes no flags and only redraws.
			if (!mGroupList.get(position).isSelected()) {
				mGroupList.get(position).setSelected(true);// 选中
				for (int i = 0; i < mGroupList.size(); i++) {
					if (i != position) {
						mGroupList.get(i).setSelected(false);// 不选中
					}
				}
			}
			notifyDataSetChanged();
		}

		/** 清除所有被选中项 */
		public void allClear() {
			for (int i = 0; i < mGroupList.size(); i++) {
				mGroupList.get(i).setSelected(false);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(SelectGroupActivity.this);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.beside_listview_item_privacy, null);
				holder = new ViewHolder();
				holder.radiobtn = (RadioButton) convertView.findViewById(R.id.privacy_list_item_radiobtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The checked state comes from the model flag, not the recycled view, so reused rows
			// show the correct selection.
			holder.radiobtn.setChecked(mGroupList.get(position).isSelected());
			holder.radiobtn.setText(mGroupList.get(position).friendgroupname);

			// The radio button gets its own click handler that repeats the row-click logic, so the
			// same selection happens whether the row or its button is tapped.
			holder.radiobtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击列表项中的radiobtn，触发该事件
					// 将选中的项索引传递给mGroupingAdapter
					select(position);
					// 记录下选中的分组id
					groupId = mGroupList.get(position).friendgroupid;
					mPrivacyType = mGroupList.get(position).friendgroupid;
					mPrivacyName = mGroupList.get(position).friendgroupname;

					// 如果有分组可以点击新建，标题默认完成按键为不可点，
					if (!mCompleteButton.isEnabled()) {
						// 如果为不可点，则设为可以点击
						mCompleteButton.setEnabled(true);
					}

					selectPosition = position;

				}
			});

			return convertView;
		}

	}

	static class ViewHolder {
		// 分组名称
		RadioButton radiobtn;
	}
}

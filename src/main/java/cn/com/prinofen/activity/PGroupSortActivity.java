/*
 * Lists the group categories supplied by RecommendTagSourceHolder and lets the user pick one. A
 * tap does not set an activity result: it broadcasts an intent with the action string
 * PGroupCreateActivity.ACTION_SORT_CALL_BACK and extras "sort" (the category value) and "position"
 * (the category id), then finishes. The CATGORY_ACTION extra selects create or change mode, which
 * only affects which trace is recorded on title back.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.parse.xml.SubCategory;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.category.RecommendTagSourceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Use to get a new group category
 */
public class PGroupSortActivity extends BaseActivity {

	/**
	 * Intent key for the mode; the value is one of the two constants below and defaults to
	 * CATGORY_CREATE_GROUP.
	 */
	public static final String CATGORY_ACTION = "cn.com.prinofen.activity.SET_CATGORY_ACTION";
	public static final int CATGORY_CREATE_GROUP = 1;
	public static final int CATGORY_CHANGE_GROUP = 2;
	public static final String CATEGORY_NAME = "name";
	public static final String CATEGORY_POSITION = "position";

	private ListView mGroupsSort;
	private List<SubCategory> categoryList = new ArrayList<SubCategory>();
	private int mCurrentAction = CATGORY_CREATE_GROUP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugLog.enabled) {
			DebugLog.print("PGroupSortActivity-->onCreate");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups_sort);
		setTitle(R.string.textview_groups_sort);
		initViews();
		initData();
		// Read after initData, since only onTitleBackPressed uses the mode.
		mCurrentAction = getIntent().getIntExtra(CATGORY_ACTION,
				CATGORY_CREATE_GROUP);
		registerForwardFinishActivityReceiver();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initCategoryData();
		GroupsSortAdapter adapter = new GroupsSortAdapter();
		mGroupsSort.setAdapter(adapter);
	}

	private void initCategoryData() {
		// Replaces the initial empty list with the holder's list; the adapter treats a null result
		// as zero rows.
		categoryList = RecommendTagSourceHolder.getInstance().getSubCategories(
				getApplicationContext());
	}

	private void initViews() {
		mGroupsSort = (ListView) findViewById(R.id.lv_groups_sort);

	}

	private class GroupsSortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return categoryList == null ? 0 : categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder tag, but the click listener is replaced on
			// every call, so a reused row reports its current position rather than the one it was
			// first built for.
			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PGroupSortActivity.this,
						R.layout.activity_groups_sort_item, null);
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_groups_sort);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			View groupBg = convertView.findViewById(R.id.ll_sort_group_bg);
			groupBg.setOnClickListener(new GroupItemListener(position));

			viewHolder.tv.setText(categoryList.get(position).getValue());
			return convertView;
		}

		private class ViewHolder {
			TextView tv;

		}
	}

	/**
	 * Captures one row position; on click, reads that category's value and id from categoryList at
	 * that moment.
	 */
	class GroupItemListener implements OnClickListener {
		private final int groupPosition;

		public GroupItemListener(int gruopPositon) {
			groupPosition = gruopPositon;
		}

		@Override
		public void onClick(View v) {
			Intent reslutIntent = new Intent(
					"PGroupCreateActivity.ACTION_SORT_CALL_BACK");
			reslutIntent.putExtra("sort", categoryList.get(groupPosition)
					.getValue());
			// Despite the key "position", this holds the category id passed through getOtherId,
			// not the list index.
			reslutIntent.putExtra("position",
					getOtherId(categoryList.get(groupPosition).getId()));
			sendBroadcast(reslutIntent);
			finish();
		}

	}

	/**
	 * Returns the id unchanged.
	 */
	private String getOtherId(String id) {
		return id;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back records the same trace in both modes, while title back (below)
		// distinguishes create from change.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BehaviorTally.recordTrace(160040135);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.print("PGroupSortActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.print("PGroupSortActivity-->onDestroy");
		}
	}

	@Override
	protected void onTitleBackPressed() {
		switch (mCurrentAction) {
		case CATGORY_CREATE_GROUP:
			BehaviorTally.recordTrace(160040135);
			break;
		case CATGORY_CHANGE_GROUP:
			BehaviorTally.recordTrace(160040182);
			break;
		default:
			break;
		}
		super.onTitleBackPressed();
	}
}

/*
 * Lists the subcategories whose parent_id matches the "position" extra and lets the user pick one.
 * The rows are read once from the group-category content provider into categoryList. Tapping a
 * row's background broadcasts a finish action, then broadcasts the choice as "sort" (the "name"
 * extra, a dash and the subcategory name) with the subcategory id as "position", and finishes. The
 * adapter and the click listeners read categoryList by position, so it is filled before the
 * adapter is set.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.parse.xml.SubCategory;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PGroupSortSecondActivity extends BaseActivity{
	/**
	 * Filled once in initCategoryData before the adapter is attached. Its indexes are the list's
	 * row positions.
	 */
	private final List<SubCategory> categoryList = new ArrayList<SubCategory>();
	private String firstPosition;
	private ListView mGroupsSort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.enabled){
			DebugLog.log("PGroupSortSecondActivity-->onCreate");
		}
		setContentView(R.layout.activity_groups_sort);
		setTitle(R.string.textview_groups_sort);
		initViews();
		initData();
	}

	private void setListener() {
		mGroupsSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent i = new Intent();
				i.putExtra("sort", getIntent().getStringExtra("name")+ "-" + categoryList.get(position).getValue());
				i.putExtra("position", categoryList.get(position).getId());
				setResult(10, i);
				finish();
			}
		});
	}

	private void initData() {
		initCategoryData();
		GroupsSortAdapter adapter = new GroupsSortAdapter();
		mGroupsSort.setAdapter(adapter);
	}

	private void initCategoryData() {
		firstPosition = getIntent().getStringExtra("position");
		// String concatenation turns a missing extra into the text "null" rather than passing a
		// null selection argument.
		String[] selectionArgs = new String[]{firstPosition+""};

		Cursor query = null;
		try
		{
			// Selects rows whose parent_id column equals the argument. The categroy_id and name
			// columns become each SubCategory's id and value.
			query = getContentResolver().query(ProviderUris.pgGroupCategroyUri, null, "parent_id = ?", selectionArgs, null);

			while (query.moveToNext())
			{
				SubCategory SubCategory = new SubCategory();
				SubCategory.setId(query.getString(query.getColumnIndex("categroy_id")));
				SubCategory.setValue(query.getString(query.getColumnIndex("name")));
				categoryList.add(SubCategory);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// The cursor is closed in finally, so it is released even when reading a row throws.
			if (query != null && !query.isClosed())
			{
				query.close();
			}
		}
	}

	private class GroupsSortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself, not an id taken from the data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PGroupSortSecondActivity.this,
						R.layout.activity_groups_sort_item, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_groups_sort);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A new listener is set on every bind because recycled rows move to other positions.
			// The position it captures decides which subcategory is sent.
			convertView.findViewById(R.id.ll_sort_group_bg).setOnClickListener(new GroupItemListener(position));
			viewHolder.tv.setText( categoryList.get(position).getValue());
			return convertView;
		}

		private class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Sends the chosen subcategory by broadcast. The "sort" value joins the "name" extra and the
	 * subcategory name: for example, "Sports" and "Football" give "Sports-Football".
	 */
	class GroupItemListener implements View.OnClickListener{
		private final int groupPosition;

		public GroupItemListener(int groupPosition){
			this.groupPosition = groupPosition;
		}
		@Override
		public void onClick(View v) {
			// The finish broadcast goes out first, followed by a 20 ms pause on the calling thread
			// before the result broadcast is sent.
			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
			sendBroadcast(intent);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent intentDialogReceiver = new Intent(
					"PGroupCreateActivity.ACTION_SORT_CALL_BACK");
			intentDialogReceiver.putExtra("sort", getIntent()
					.getStringExtra("name") + "-" + categoryList.get(groupPosition).getValue());
			intentDialogReceiver.putExtra("position", categoryList.get(
					groupPosition).getId());
			sendBroadcast(intentDialogReceiver);
			finish();
		}
	}
	private void initViews() {
		mGroupsSort = (ListView) findViewById(R.id.lv_groups_sort);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.enabled){
			DebugLog.log("PGroupSortSecondActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(DebugLog.enabled){
			DebugLog.log("PGroupSortSecondActivity-->onDestroy");
		}
	}

}

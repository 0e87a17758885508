/*
 * Shows the groups the user created and lets them attach a landmark marker to each one. The list
 * arrives as the "mygrouplist" intent extra and goes through SortFilterGroupList, which optionally
 * sorts it and computes header positions on the background thread before the adapter is refreshed.
 * Tapping a row's marker button stores that row's data in mCurrentData and opens
 * MapAroundTagActivity. Its result is sent to the server by AddBesideGroup. On success, the change
 * is broadcast through DataMonitor under category 35, and onUpdateData patches the matching list
 * entry and re-sorts.
 */
package com.obvalin.beside.ui.activity.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.manager.BesideGroupManager;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.adapter.BesideGroupListAdapter;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.network.GetData;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * 管理我创建的群
 * 
 */
public class ManagerGroupActivity extends BaseActivity {

	/**
	 * One dialog instance is shared by the loading state in switchLayout and by the marker
	 * request, so both show and hide the same window.
	 */
	private ProgressDialogF mLoadingProgressDialog;
	private View mNoDataView;
	private BesideGroupListAdapter mMyCreateGroupListAdapter;
	private CustomListView mMyCreateGroupListView;
	private ArrayList<PersonGroupData> mMyCreateGroupListData;
	private SortFilterGroupList mSortFilterGroupList;
	private BesideGroupManager mBesideGroupManager;
	/**
	 * Taken from the clicked row's tag, then read in onActivityResult and again when the server
	 * reply arrives; it holds one pending marker change.
	 */
	private PersonGroupData mCurrentData; // 用于设置标签
	/**
	 * Read and reset by the background task, so a true value causes exactly one sort.
	 */
	private boolean mIsNeedSort;

	/**
	 * A new task is created each time because an AsyncTask instance can only be executed once.
	 */
	private void sortAndFilterData(boolean isNeedSort) {
		switchLayout(STATE_LOADING);
		mIsNeedSort = isNeedSort;
		mSortFilterGroupList = new SortFilterGroupList();
		mSortFilterGroupList.execute(mMyCreateGroupListData);
	}

	// 请求对应的标签id,更新list界面
	class AddBesideGroup extends AsyncTask<Long, Void, BesidePersonGroupListResponse> {
		String groupuri;
		int flag;

		public AddBesideGroup(String groupuri) {
			this.groupuri = groupuri;
		}

		@Override
		protected BesidePersonGroupListResponse doInBackground(Long... params) {
			// The first parameter is the previous marker id: an old id of 0 gives operation
			// 0x00100000, and an old id of 42 gives 0x00100001. onUpdateData treats both
			// operations the same way.
			flag = params[0] == 0 ? 0x00100000 : 0x00100001;
			GetData getData = new GetData(mContext);
			// params[1] is the newly chosen marker id; the current longitude and latitude are sent
			// with it.
			BesidePersonGroupListResponse result = getData.addBesideGroup(Config.beside_group_add_url(), groupuri,
					params[1], BesideInitUtil.getBesideInitUtilInstance().mLongitude,
					BesideInitUtil.getBesideInitUtilInstance().mLatitude);
			return result;
		}

		@Override
		protected void onPostExecute(BesidePersonGroupListResponse response) {
			// Only a 200 reply carries data; its first entry supplies the new distance, which is
			// copied into mCurrentData before the change is broadcast to listeners, including this
			// activity.
			if (response.status == 200) {
				// 设置标签id,把距离也设置返回进来，不然距离不更新
				mCurrentData.setDistance(response.data[0].getDistance());
				DataMonitor.getInstance().notifyDataListener(35, flag, mCurrentData);
			} else if (response.status == 207) {
				ToastUtils.showShortToast(mContext, R.string.beside_group_add_landmark_unused_message);
			} else {
				// 出错问题
				ToastUtils.showShortToast(mContext, response.errormsg);
			}
			// The dialog is dismissed whatever the status was.
			dimissProgressDiaog(mLoadingProgressDialog);
		}

	}

	/**
	 * 功能描述：设置标签回调
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code has to match the one used in OnGetMarknameButtonListener, and a
		// cancelled pick is ignored.
		if (requestCode == ManagerGroupActivity.REQUEST_CODE_CHOICE_MARK && resultCode == RESULT_OK) {
			String name = data.getStringExtra("result_marker_name");
			long id = data.getLongExtra("result_marker_id", 0);
			// A marker id of 0 or an empty name means nothing was chosen, so no request is sent.
			if ((id != 0) && (name != null && !name.equals(""))) {
				showProgressDialog(mLoadingProgressDialog);
				// The old id is captured before mCurrentData is overwritten, so the task can tell
				// a first assignment from a change.
				long oldid = mCurrentData.getMarkerid();
				mCurrentData.setMarkerid(id);
				mCurrentData.setMarkername(name);
				AddBesideGroup addBesideGroup = new AddBesideGroup(mCurrentData.getGroupuri());
				addBesideGroup.execute(oldid, id);
			}
		}
	}

	/**
	 * 设置标签
	 */
	public class OnGetMarknameButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The adapter is expected to put the row's PersonGroupData in the button's tag.
			mCurrentData = (PersonGroupData) v.getTag(); // 跳转后回调里面需要使用
			Intent intent = new Intent(mContext, MapAroundTagActivity.class);
			intent.putExtra("com.obvalin.beside.map_landmark_selected",
					mCurrentData.getMarkerid());
			intent.putExtra("start_activity_from", 3);
			// 从制定标签列表跳转进来
			intent.putExtra("start_activity_flag", 1);
			// The current marker id is passed so the map can show it as preselected.
			startActivityForResult(intent, REQUEST_CODE_CHOICE_MARK);
		}
	}

	class SortFilterGroupList extends
			AsyncTask<ArrayList<PersonGroupData>, Void, ArrayList<PersonGroupData>> {

		@Override
		protected ArrayList<PersonGroupData> doInBackground(ArrayList<PersonGroupData>... params) {
			ArrayList<PersonGroupData> dataList = params[0];
			ArrayList<PersonGroupData> sortedDataList = null;
			// When no sort is requested, the same list object is passed through unchanged.
			if (mIsNeedSort) {
				mIsNeedSort = false;
				sortedDataList = mBesideGroupManager.sortDataList(dataList);
			} else {
				sortedDataList = dataList;
			}
			// The filter result maps list positions to header text; it is handed to the adapter
			// here, before refreshListAdapter runs on the UI thread.
			java.util.Map<Integer, String> filterResultList = mBesideGroupManager.filterDataList(sortedDataList);
			mMyCreateGroupListAdapter.setmNeedHeadViewPosition(filterResultList, true);
			return sortedDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<PersonGroupData> sortedDataList) {
			// The field is pointed at the returned list so that later calls to updateMyGroupList
			// edit the list being displayed.
			mMyCreateGroupListData = sortedDataList;
			mMyCreateGroupListAdapter.refreshListAdapter(sortedDataList); // 在给出适配器数据之前调用mMyCreateGroupListAdapter.setmNeedHeadViewPosition
			switchLayout(STATE_NORMAL);
		}
	}


	private void showProgressDialog(Dialog dialog) {
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	private void dimissProgressDiaog(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * STATE_LOADING hides both the list and the empty view behind the dialog; the other states
	 * dismiss the dialog and show exactly one of the two views.
	 */
	private void switchLayout(int state) {
		switch (state) {
			case STATE_LOADING:
				showProgressDialog(mLoadingProgressDialog);
				mNoDataView.setVisibility(View.GONE);
				mMyCreateGroupListView.setVisibility(View.GONE);
				break;
			case STATE_NO_DATA:
				dimissProgressDiaog(mLoadingProgressDialog);
				mNoDataView.setVisibility(View.VISIBLE);
				mMyCreateGroupListView.setVisibility(View.GONE);
				break;
			case STATE_NORMAL:
				dimissProgressDiaog(mLoadingProgressDialog);
				mNoDataView.setVisibility(View.GONE);
				mMyCreateGroupListView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.beside_activity_besidepersonlist);

		setTitle(R.string.mygroup_title);
		mTitleRightView.setVisibility(View.INVISIBLE);
		mMyCreateGroupListData = (ArrayList<PersonGroupData>) getIntent().getSerializableExtra("mygrouplist");
		mNoDataView = findViewById(R.id.activity_besideperson_no_data_view_id);
		mMyCreateGroupListView = (CustomListView) findViewById(R.id.activity_besideperson_listview_id);

		mLoadingProgressDialog = new ProgressDialogF(ManagerGroupActivity.this);
		mLoadingProgressDialog.setIndeterminate(true);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.setMessage(R.string.activity_broadcastlist_progress_dialog_body);

		/*
		 * 初始化信息
		 */
		mBesideGroupManager = new BesideGroupManager(this);
		// The adapter starts with the unsorted intent list; the first sortAndFilterData(false)
		// call keeps that order but adds the section headers.
		mMyCreateGroupListAdapter = new BesideGroupListAdapter(this, mMyCreateGroupListData, 4);
		mMyCreateGroupListAdapter.setmOnGetMarknameButtonListener(new OnGetMarknameButtonListener());
		mMyCreateGroupListView.setAdapter(mMyCreateGroupListAdapter);

		/*
		 * 获取数据填充适配器
		 */
		sortAndFilterData(false);
	}

	@Override
	protected void onTitleBackPressed() {
		// Records an event code before the normal back handling.
		BesideInitUtil.reportWrapper(161500009L);
		super.onTitleBackPressed();
	}

	/**
	 * 增加制定标签成功后本界面也需要更新数据
	 * @see com.obvalin.beside.ui.activity.BaseActivity#onUpdateData(int, int, java.lang.Object)
	 */
	@Override
	public void onUpdateData(int categoryId, int operationId, Object obj) {
		// Only category 35 with one of the two marker operations is handled; after the entry is
		// patched, the whole list is sorted again because the distance may have changed.
		switch (categoryId) {
			case 35:
				switch (operationId) {
					case 0x00100000:
					case 0x00100001:
						updateMyGroupList((PersonGroupData) obj);
						sortAndFilterData(true);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Matches by group id and copies the marker id, marker name and distance into the first
	 * matching element. Nothing changes if the list is null or empty, or if no id matches.
	 */
	private void updateMyGroupList(PersonGroupData obj) {
		if (mMyCreateGroupListData != null && !mMyCreateGroupListData.isEmpty()) {
			Iterator<PersonGroupData> itr = mMyCreateGroupListData.iterator();
			while (itr.hasNext()) {
				PersonGroupData element = itr.next();
				if (element.getGroupid() == obj.getGroupid()) {
					element.setMarkerid(obj.getMarkerid());
					element.setMarkername(obj.getMarkername());
					element.setDistance(obj.getDistance());
					break;
				}
			}
		}
	}

	/**
	 * These states are consumed by switchLayout, and the request code ties startActivityForResult
	 * to onActivityResult.
	 */
	public static final int STATE_LOADING = 1;
	public static final int STATE_NO_DATA = 2;
	public static final int STATE_NORMAL = 3;
	public static final int REQUEST_CODE_CHOICE_MARK = 1;
}

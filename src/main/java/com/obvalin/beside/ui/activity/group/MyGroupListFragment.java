/*
 * Lists the groups related to the current user. It reads them from GroupManager's cache when the
 * cache has entries, and otherwise loads them from the server through the list's pull-to-refresh.
 * Every refresh result replaces the adapter's whole data list and ends the refresh animation. A
 * NoticeData listener is registered with BesideEngine in onCreate and removed in onDestroy; a
 * notice of subtype 5 only triggers a redraw of the current rows.
 */
package com.obvalin.beside.ui.activity.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.GroupManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.adapter.BesideRelateMeGroupAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟我相关的群列表
 */
@SuppressLint("NewApi")
public class MyGroupListFragment extends Fragment {

	private String TAG = MyGroupListFragment.class.getSimpleName();
	private LinearLayout layoutNoData;
	private CustomListView lvGroups;
	private BesideRelateMeGroupAdapter mGroupAdapter;
	private GroupManager mGroupManager;
	private BesideEngine mEngine;
	private NoticeManager mNoticeManager;
	/**
	 * Kept in a field so the same instance passed to registDataListener can be unregistered in
	 * onDestroy.
	 */
	private BesideEngine.DataListener<NoticeData> mDataListener;
	private TextView tvNodata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine and managers are obtained before any view exists, because onCreateView relies
		// on mGroupManager.
		mEngine = BesideEngine.getEngine(getActivity());
		mGroupManager = mEngine.getManager(GroupManager.class);
		mNoticeManager = mEngine.getManager(NoticeManager.class);
		mDataListener = new GroupSendInfoListener();
		 //注册消息变更通知，跟我相关
		 mEngine.registDataListener(NoticeData.class, mDataListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.beside_layout_favor_fragment, container, false);
		lvGroups = (CustomListView) v.findViewById(R.id.listview_favor_id);
		layoutNoData = (LinearLayout) v.findViewById(R.id.layout_favor_no_data_id);
		tvNodata = (TextView) v.findViewById(R.id.textview_favor_no_data_id);
		tvNodata.setText(R.string.notify_loadfail_no_group);
		// The adapter starts empty and is filled later by copying into its mDataList.
		mGroupAdapter = new BesideRelateMeGroupAdapter(getActivity(), new ArrayList<PersonGroupData>());
		lvGroups.setAdapter(mGroupAdapter);
		
		lvGroups.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull creates a new LoadGroupDataListener, which updates the adapter when
				// the server replies.
				mGroupManager.loadGroupListFromServer(new LoadGroupDataListener());
			}
		});
		// A null cache is treated the same as an empty one.
		List<PersonGroupData> cacheData = mGroupManager.getGroupListCache();
		if (cacheData == null || cacheData.isEmpty()) {
			if (NetworkHelpers.isNetworkAvailable(getActivity())) {
				// With no cached data and a network available, the list is set to pull-from-start
				// before the refresh is simulated.
				lvGroups.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lvGroups.simulateDropListView();
			} else {
				ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
			}
		} else {
			// The cached rows are copied into the adapter's own list rather than replacing it; the
			// visibility of the empty view is not changed on this path.
			mGroupAdapter.mDataList.clear();
			mGroupAdapter.mDataList.addAll(cacheData);
			mGroupAdapter.notifyDataSetChanged();
			LogSystem.i(TAG, "-->> onCreateView load cache data.");
		}
		return v;
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		mEngine.unRegistDataListener(mDataListener);
	}



	/**
	 * 加载群数据监听器
	 */
	class LoadGroupDataListener implements BaseManager.LoadDataListener<PersonGroupData> {

		@Override
		public void onFinish(List<PersonGroupData> data) {
			// An empty list shows the empty view but still clears the adapter, so stale rows
			// disappear.
			if (data != null) {
				LogSystem.i(TAG, "--->> LoadGroupDataListener onFinish. data.count=" + data.size());
				mGroupAdapter.mDataList.clear();
				mGroupAdapter.mDataList.addAll(data);
				mGroupAdapter.notifyDataSetChanged();
				lvGroups.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lvGroups.onRefreshComplete();
				if (data.isEmpty()) {
					layoutNoData.setVisibility(View.VISIBLE);
				} else {
					layoutNoData.setVisibility(View.GONE);
				}
			} else {
				// A null result is handled like an empty one: the refresh is ended and the empty
				// view is shown.
				LogSystem.i(TAG, "-->> LoadGroupDataListener data.count=0");
				lvGroups.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lvGroups.onRefreshComplete();
				layoutNoData.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailed(String errorMessage) {
			// On failure, the rows and the empty view are left as they were; only the refresh
			// animation is stopped.
			ToastUtils.showShortToast(getActivity(), R.string.toast_serverbad);
			LogSystem.e(TAG, "-->> LoadGroupDataListener onFailed. error=" + errorMessage);
			lvGroups.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			lvGroups.onRefreshComplete();
		}
	}

	private class GroupSendInfoListener implements BesideEngine.DataListener<NoticeData> {
		@Override
		public void onAdd(NoticeData data, Object extra) {
			// Only subtype 5 notices cause a redraw, and the notice itself is not added to the
			// list. The other callbacks do nothing.
			if (data.subtype == 5) {
				mGroupAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onDelete(long localId, NoticeData data, Object extra) {

		}

		@Override
		public void onUpdate(long localId, NoticeData data, Object extra) {

		}

		@Override
		public void onRefresh(List<NoticeData> datas, Object extra) {

		}
	}
}

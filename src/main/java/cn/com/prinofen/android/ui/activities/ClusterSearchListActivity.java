/*
 * Runs a paged public-cluster search from the extras set by ClusterSearchActivity and lists the
 * results. Each search call advances mPageNum, asks the cluster manager for that page, and arms a
 * ten-second TipRunnable on the shared handler. The reply arrives as event 2 in updateClusterList,
 * which cancels the runnable, records the last page number and refreshes the list; event 0 clears
 * the list instead. Tapping a result opens its detail screen.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.protocol.data.ServerResponse;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.cluster.ClusterManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.ui.adapters.ClusterListAdapter;
import cn.com.prinofen.android.ui.view.EmptyViewHelper;

import java.io.IOException;
import java.util.ArrayList;

public class ClusterSearchListActivity extends BaseActivity implements
		View.OnClickListener, View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {
	/**
	 * Last page number, taken from params[1] of the result event.
	 */
	private int mMaxPageNum;

	/**
	 * Search type from the launcher, passed on to the detail screen.
	 */
	private int comeFrom;

	private String mClusterId;

	private String mKeyWord;

	private String mCategoryText;

	Button mOk;

	private Button mCancel;

	private ListView mListView;

	private ClusterListAdapter mAdapter;

	/**
	 * 选择的群列表项
	 */
	private ServerResponse.Cluster selectCluster = null;

	boolean isTriggerTip = false;

	/**
	 * Starts at -1 so the first search asks for page 0.
	 */
	private int mPageNum = -1;

	private final ClusterManager mClusterLogic = PortraitManager.getClusterManager();

	private final Runnable tipRunner = new TipRunnable(this);

	private boolean isTail() {
		// True once the page just requested equals the server's last page.
		return mPageNum == mMaxPageNum;
	}

	/**
	 * 公开群搜索
	 */
	private void search() {
		// The counter also advances when offline, so a later retry asks for the following page.
		mPageNum++;
		if (PortraitManager.getConnectionManager().isConnected()) {
			mClusterLogic.searchClusters(mPageNum, mClusterId, mCategoryText,
					mKeyWord);
			// The runnable stays pending until updateClusterList removes it.
			mHandler.postDelayed(tipRunner, 10000L);
			switchLayout(LayoutState.LOADING);
		} else {
			if (mAdapter != null) {
				mAdapter.clear();
			}
			mOk.setEnabled(false);
			requestWhenOffline(0);
		}

	}

	/**
	 * 没有搜索结果视图
	 * 
	 * @param hintText
	 */
	final void setListEmptyView(String hintText) {
		switchLayout(LayoutState.NORMAL);
		EmptyViewHelper helper = new EmptyViewHelper(this);
		helper.setMessage(hintText);
		helper.getView().setVisibility(View.GONE);
		helper.getView().setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		ViewGroup parent = ((ViewGroup) mListView.getParent());
		// The empty view is kept at child index 1. When more than two children exist, the child at
		// index 1 is replaced, so repeated calls do not stack views.
		if (parent.getChildCount() > 2) {
			parent.removeViewAt(1);
		}
		parent.addView(helper.getView(), 1);
		mListView.setEmptyView(helper.getView());

	}

	private void switchEmptyView() {
		if (PortraitManager.getConnectionManager().isConnected()) {
			switchLayout(LayoutState.EMPTY, getString(R.string.not_found));
		} else {
			switchLayout(LayoutState.EMPTY,
					AppContext.getString(R.string.sorry_current_net_erro));
		}

	}

	private void updateSearchButton() {
		// 结果少于10条且已是尾页时禁用继续搜索
		if (mAdapter.getCount() < 10 && isTail()) {
			mOk.setEnabled(false);
		} else {
			mOk.setEnabled(true);
		}
	}

	@Override
	protected void addInterestedThing() {
		// Listens for event 2 (results) and event 0 (clear the list).
		mClusterLogic.addListener(this, new int[] { 2, 0 });
	}

	/**
	 * 查看所选群的详细信息
	 * 
	 * @param item
	 * @throws IOException
	 */
	public void clusterDetails(ServerResponse.Cluster item) throws IOException {
		if (null != item) {
			Intent i = new Intent(this, ClusterDetailinformationActivity.class);
			i.putExtra("key_cluster", item.getClusterUri());
			i.putExtra("type", comeFrom);
			startActivity(i);
		}
	}

	@Override
	protected void deleteInterestedThing() {
		mClusterLogic.removeListener(this);
	}

	@Override
	public void doInit() {
		Bundle b = getIntent().getExtras();
		try {
			mCategoryText = b.getString("categoryText");
			mKeyWord = b.getString("keyWord");
			mClusterId = b.getString("id");
			comeFrom = b.getInt("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// search runs before mAdapter is created, so on the offline path its null check skips
		// clearing the adapter.
		search();
		mAdapter = new ClusterListAdapter(37,
				mListView);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.requestFocus();
		mListView.setOnItemClickListener(this);
		// 去掉群索引列表之间的间隔
		mListView.setDividerHeight(0);
		registerForContextMenu(mListView);
		updateSearchButton();
		// 设置标题
		setTitle(R.string.cluster_search_list);
	}

	@Override
	public void doInitFindView() {
		mOk = (Button) findViewById(R.id.OK);
		mCancel = (Button) findViewById(R.id.cancel);
		mOk.setText(R.string.continue_search);
		mCancel.setText(android.R.string.cancel);
		mListView = (ListView) findViewById(R.id.listView_result);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_cluster_search_list;
	}

	@Override
	protected LayoutState getDefaultLayout() {
		return LayoutState.LOADING;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			back();
			break;
		case R.id.OK: {
			search();
			break;
		}
		default:
			break;
		}
	}

	public void onInputDialogOK(int requestCode, String text) {
		switch (requestCode) {
		case 107: {
			mClusterLogic.modifyCluster(selectCluster, text);
			break;
		}
		default: {
			break;
		}
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		selectCluster = (ServerResponse.Cluster) mAdapter.getItem(position);
		try {
			clusterDetails(selectCluster);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLogicEventUI(Object obj, int event, Object[] params) {
		if (obj == mClusterLogic) {
			switch (event) {
			case 2: {
				updateClusterList(params);
				break;
			}
			case 0: {
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				switchEmptyView();
				break;
			}
			}
		}
	}

	/**
	 * 当网络被判定为未连接时执行的动作
	 * 
	 * @param code
	 *            请求码，用于区分界面上不同的请求
	 */
	@Override
	protected void requestWhenOffline(int code) {
		setListEmptyView(AppContext.getString(R.string.sorry_current_net_erro));
	}

	public void updateClusterList(Object[] params) {
		if (params != null && params.length != 0) {
			try {
				// A reply that arrives with isTriggerTip set undoes the page increment, empties
				// the list and clears the flag. It does not record the page count.
				if (isTriggerTip) {
					mPageNum--;
					mAdapter.clear();
					isTriggerTip = false;
					return;
				}
				// params[0] is the result list and params[1] the last page number. A wrong type is
				// caught and logged.
				mMaxPageNum = (Integer) params[1];
				mHandler.removeCallbacks(tipRunner);
				ArrayList<Object> list = (ArrayList<Object>) params[0];
				if (list.size() > 0) {
					if (currentLayout != LayoutState.NORMAL) {
						switchLayout(LayoutState.NORMAL);
					}
					mAdapter.notifyDataSetChanged(list);
				} else {
					if (currentLayout != LayoutState.EMPTY) {
						switchEmptyView();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			switchEmptyView();
		}
		// Runs on every path except the isTriggerTip early return.
		updateSearchButton();
	}

}

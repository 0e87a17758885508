/*
 * Shows a paged, pull-to-refresh list of contacts drawn from relationship news held by
 * RelationshipManager. At startup it fills the contacts list from the manager's cache, keeping
 * contacts of entries with type 1, and resumes from the manager's page. It loads from the server
 * when none match. Pulling down reloads page 1 and replaces the list. Reaching the last item
 * requests the next page and appends it. The adapter wraps the same contacts list, and a failed
 * page load rolls the page counter back.
 */
package com.obvalin.beside.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.RelationshipManager;
import com.obvalin.beside.model.Contacts;
import com.obvalin.beside.model.FriendshipNews;
import com.obvalin.beside.ui.adapter.AllRelatioinshipAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class AllRelationShipListActivity extends BaseActivity {

	private CustomListView mListView;

	private AllRelatioinshipAdapter mAllRelatioinshipAdapter;

	/**
	 * Shared with the adapter, so clearing or appending here changes what it shows once
	 * notifyDataSetChanged is called.
	 */
	private List<Contacts> contacts = new ArrayList<Contacts>();
	/**
	 * The current page, counting from 1; it is advanced before a request and restored when that
	 * request fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	private RelationshipManager mRelationshipManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_all_relationship_layout);
		showOrHideTitleBar(View.VISIBLE);
		setTitle(R.string.beside_relation_title);
		requestWindowNoRightTitle();
		// initEnv must come first because initData needs the manager, and initView must come
		// before initData because initData uses mListView and the adapter.
		initEnv();
		initView();
		initData();
	}

	private void initEnv() {
		mContext = this;
		mRelationshipManager = BesideEngine.getEngine(mContext).getManager(RelationshipManager.class);
	}

	private void initData() {
		List<FriendshipNews> list = mRelationshipManager.getCache();
		pageNo = mRelationshipManager.getPage();
		if (list.size() == 0) {
			mListView.simulateDropListView();
		} else {
			for (FriendshipNews news : list) {
				if (news.type == 1) {
					contacts.addAll(news.contacts);
				}
			}
			// The cache held news but none of type 1, so the saved page is fetched instead.
			if (contacts.size() == 0) {
				loadDataFromServer(pageNo);
			} else {
				mAllRelatioinshipAdapter.setData(contacts);
				mAllRelatioinshipAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initView() {
		mListView = (CustomListView) findViewById(R.id.listview);
		mAllRelatioinshipAdapter = new AllRelatioinshipAdapter(contacts, this);
		mListView.setAdapter(mAllRelatioinshipAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new com.obvalin.beside.ui.view.CustomListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						pageNo = 1;
						loadDataFromServer(pageNo);
					}
				});
		mListView
				.setOnScrollLastLinstener(new com.obvalin.beside.ui.view.CustomListView.OnScrollLastItemLinstener() {
					@Override
					public void handleEvent() {
						// For example, a counter of 3 requests page 4, and if that fails onFailed
						// puts the counter back to 3.
						pageNo = pageNo + 1;
						loadDataFromServer(pageNo);
					}
				});

	}

	/**
	 * The parameter shadows the field, so the callbacks compare the requested page against the
	 * field's value at completion time.
	 */
	public void loadDataFromServer(final int pageNo) {
		mRelationshipManager.loadDataFromServer(pageNo, pageSize, new BaseManager.LoadDataListener<FriendshipNews>() {

			@Override
			public void onFinish(List<FriendshipNews> data) {
				// A null result leaves pageNo at the requested value and limits pulling to the
				// start, and the next page-1 load restores BOTH.
				if (null == data) {
					mListView.handEventComplete();
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					ToastUtils.showShortToast(mContext, R.string.beside_person_group_toast_message);
				} else {
					if (pageNo == 1) {
						contacts.clear();
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// Only the first element's contacts are appended, so a non-null result must
					// hold at least one element.
					contacts.addAll(data.get(0).contacts);
					mAllRelatioinshipAdapter.setData(contacts);
					mAllRelatioinshipAdapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailed(String info) {
				// The counter is rolled back only if it still equals the failed page, so a refresh
				// that reset it to 1 is kept and page 1 never drops to 0.
				if (pageNo > 1 && AllRelationShipListActivity.this.pageNo == pageNo) {
					AllRelationShipListActivity.this.pageNo = pageNo - 1;
				}
				mListView.handEventComplete();
				ToastUtils.showShortToast(mContext, R.string.beside_person_group_toast_message);
			}
		});
	}

	public void loadDataFromDB() {
	}

	/**
	 * Returns the manager's cache list as the manager holds it.
	 */
	public List<FriendshipNews> loadDataFromCache() {
		return mRelationshipManager.getCache();
	}

}

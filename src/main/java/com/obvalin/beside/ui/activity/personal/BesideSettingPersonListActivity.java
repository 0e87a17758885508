/*
 * Shows one of three person lists, chosen by the FLAG extra: block, shield or watched. onCreate
 * sets title, header and request URL from the flag, then loads the list through HttpTaskPool;
 * pull-to-refresh runs the same load again. A successful reply replaces the contents of the list
 * the adapter shows, and the title button switches the adapter between view and edit mode.
 */
package com.obvalin.beside.ui.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.adapter.BesideSettingPersonListAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BesideSettingPersonListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 黑名单
	 */
	public static final int BLOCK = 0x01;

	/**
	 * 过滤名单屏蔽的朋友
	 */
	public static final int SHIELD = 0x02;

	/**
	 * 特别关注
	 */
	public static final int WATCHED = 0x03;

	/**
	 * Intent key for the list type, read in onCreate; BesideSetting puts BLOCK, SHIELD or WATCHED
	 * under it.
	 */
	public static final String FLAG = "flag_tag";

	private TextView mTitleView, _warnning;

	/**
	 * -1 when the extra is missing, which matches no case, so no title or URL is set.
	 */
	private int mFlag;

	private CustomListView mListView;
	private BesideSettingPersonListAdapter mBesidePersonListAdapter;// 名单adapter
	// 好友数据
	private List<PersonGroupData> mPersonListData;
	
	// 获取数据源
	private HttpTaskPool mTaskPool = HttpTaskPool.getTaskPool();// 用于取数据

	private TextView mTitleRight;

	/**
	 * Chosen once in onCreate and reused by every refresh.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_listview);
		mFlag = getIntent().getIntExtra(FLAG, -1);
		mListView = (CustomListView) findViewById(R.id.beside_listview);
		mPersonListData = new ArrayList<PersonGroupData>();
		// The adapter keeps this same list instance; loadData changes it in place and notifies the
		// adapter, so the field must not be given a new list.
		mBesidePersonListAdapter = new BesideSettingPersonListAdapter(this, mPersonListData);
		mBesidePersonListAdapter.setFlag(mFlag);
		View headerView = getLayoutInflater()
				.inflate(R.layout.beside_setting_list_header, null);
		mTitleView = (TextView) headerView.findViewById(R.id.list_title);
		_warnning = (TextView) findViewById(R.id.setting_nodata_warnning);
		
		// Sets the title and adds the header only for the block and shield lists.
		switchTitle(headerView);
		mListView.setAdapter(mBesidePersonListAdapter);
		mTitleRightView.setOnClickListener(this);

		switch (mFlag) {
		case BLOCK:
			url = Config.getBlackList();
			break;
		case SHIELD:
			url = Config.getShieldList();
			break;
		case WATCHED:
			url = Config.getAttentions();
			break;
		default:
			break;
		}
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(url);
			}
		});
		// Puts the list into its refreshing state for the first load; onFinish of that load ends
		// it.
		mListView.simulateDropListView();//模拟拖动刷新模式
		loadData(url);
		
		// The inflated button becomes the title's right view, and its clicks reach onClick with
		// the id title_button.
		View viewButton = getLayoutInflater()
				.inflate(R.layout.beside_button, null);
		mTitleRight =(TextView)viewButton.findViewById(R.id.title_button);
		mTitleRight.setOnClickListener(this);
		mTitleRight.setText(R.string.beside_setting_edit_title);
		setTitleRightView(viewButton);
	}

	/**
	 * For WATCHED only the title is set, so that list has no header and mTitleView stays unused.
	 */
	private void switchTitle(View headerView) {
		switch (mFlag) {
		case BLOCK:
			setTitle(R.string.beside_block_title);
			mTitleView.setText(R.string.beside_block_list_tip);
			mListView.addHeaderView(headerView);
			break;
		case SHIELD:
			setTitle(R.string.beside_shield_title);
			mTitleView.setText(R.string.beside_shield_list_tip);
			mListView.addHeaderView(headerView);
			break;
		case WATCHED:
			setTitle(R.string.beside_watched_title);
			break;
		default:
			break;
		}
	}

	private void loadData(String url) {
		mTaskPool.executeRequest(url, null, 
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// An empty body, or a parsed status other than 200, leaves the shown list
						// as it was.
						if (!TextUtils.isEmpty(content)) {
							BesidePersonGroupListResponse res = new BesideJsonHandler<BesidePersonGroupListResponse>(
											mContext,
											BesidePersonGroupListResponse.class)
											.parseToBean(content);
							if (res.status == 200) {
								// An empty reply clears the list and shows the no-data warning
								// instead of keeping old rows.
								if (res.data == null  || res.data.length == 0) {
									mPersonListData.clear();
									mBesidePersonListAdapter.notifyDataSetChanged();
									_warnning.setVisibility(View.VISIBLE);
									return;
								}
								PersonGroupData[] data = res.data;
								// Cleared before adding so that a refresh replaces the rows rather
								// than appending duplicates.
								mPersonListData.clear();
								mPersonListData.addAll(Arrays.asList(data));
								mBesidePersonListAdapter.notifyDataSetChanged();
								_warnning.setVisibility(View.GONE);
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						mListView.onRefreshComplete();
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

				});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_button) {
			// 切换编辑模式(查看/编辑模式)
			mBesidePersonListAdapter.toggleMode();
			// 修改标题文字
			if (mBesidePersonListAdapter.getMode() == BesideSettingPersonListAdapter.MODE.EDIT) {
				mTitleRight.setText(R.string.ok);
			} else {
				mTitleRight.setText(R.string.beside_setting_edit_title);
			}
		}
		
	}
	
	/**
	 * Resets the button label to edit without changing the adapter's mode.
	 */
	public void changeEditOkBtnText(){
		mTitleRight.setText(R.string.beside_setting_edit_title);
	}
}

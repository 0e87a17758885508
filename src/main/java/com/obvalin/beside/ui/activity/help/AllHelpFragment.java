/*
 * Shows the full feed of help items in a pull-to-refresh list, with a header that holds a banner,
 * a new-message notice and a "nothing more" prompt. onAttach stores the host activity before
 * onCreate uses it to get the engine and help manager and to register for item updates and
 * deletes. initView fills mFriendData, the list handed to the adapter, from the manager's
 * in-memory cache or, when that is empty, from the database. Pull-to-refresh prepends new items,
 * load-more appends items fetched after an offset from getLastOffset, and engine callbacks replace
 * or remove items by hid. The manager's mListAllHelpCache is kept in step with mFriendData as
 * items are loaded or added.
 */
package com.obvalin.beside.ui.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.model.BannerInfo;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpMsgData;
import com.obvalin.beside.ui.adapter.BesideHelpMainAdapter;
import com.obvalin.beside.ui.view.XListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class AllHelpFragment extends Fragment implements View.OnClickListener {
	private final static String TAG = AllHelpFragment.class.getSimpleName();

	private View mHeaderView;

	private BesideHelpManager mHelpManager;
	private BesideHelpMainAdapter mFriendAdapter;

	/**
	 * Handed to each adapter built here, so after changing it the view needs notifyDataSetChanged
	 * or a new adapter.
	 */
	private List<HelpItemData> mFriendData = new ArrayList<HelpItemData>();

	private XListView mFriendListView;
	private LinearLayout layoutNoData;
	private View mNoticeView;
	private View mNoDataView;
	private View mBannerView;
	private FloatingActionButton btnPublish;

	private TextView tvNodata;
	private TextView mNoticeTextView;
	private TextView mNoDataText;

	private HelpDataNotifyListener mNotifyListener;
	private BesideEngine mEngine;

	private ImageView mBanner;
	private ImageView mCloseView;

	private MainHelpActivity mActivity;
	private AllBannerListener callback;

	/**
	 * Filled by setNoticeData and sent to HelpNoticeActivity when the notice header is tapped.
	 */
	private ArrayList<HelpMsgData> msgDatas = new ArrayList<HelpMsgData>();

	/**
	 * onAttach casts the host activity to this type, so the host must implement it or attaching
	 * throws ClassCastException.
	 */
	public interface AllBannerListener {
		void closeBanner();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is already set here because Android calls onAttach before onCreate.
		mEngine = BesideEngine.getEngine(mActivity);
		mHelpManager = mEngine.getManager(BesideHelpManager.class);

		mNotifyListener = new HelpDataNotifyListener();
		// Matched by unRegistDataListener in onDestroy, so the engine stops calling this fragment
		// once it is destroyed.
		mEngine.registDataListener(HelpItemData.class, mNotifyListener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainHelpActivity) activity;
		callback = (AllBannerListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(mActivity).inflate(
				R.layout.beside_friend_help_fragment_layout, container, false);
		initView(rootView);
		// Runs after initView because it reads mBannerView and mBanner, which initView finds in
		// the header.
		setBanner();
		return rootView;
	}

	private void initView(View rootView) {
		// Inflated without a parent because it is added to the list as a header view below.
		mHeaderView = LayoutInflater.from(mActivity).inflate(
				R.layout.beside_help_main_listview_header, null);

		mBannerView = mHeaderView.findViewById(R.id.help_all_title_banner);
		mBanner = (ImageView) mHeaderView.findViewById(R.id.banner_all_image);
		mBanner.setOnClickListener(this);
		mCloseView = (ImageView) mHeaderView
				.findViewById(R.id.banner_all_close_btn);
		mCloseView.setOnClickListener(this);

		mNoDataView = mHeaderView
				.findViewById(R.id.help_all_no_data_layout);
		mNoDataView.setOnClickListener(this);

		mNoDataText = (TextView) mHeaderView.findViewById(R.id.help_all_no_data_text);

		mNoticeView = mHeaderView.findViewById(R.id.help_all_notice_layout);
		mNoticeView.setOnClickListener(this);

		mNoticeTextView = (TextView) mHeaderView
				.findViewById(R.id.help_all_notice_textview);

		mFriendListView = (XListView) rootView
				.findViewById(R.id.friend_listview_favor_id);
		layoutNoData = (LinearLayout) rootView
				.findViewById(R.id.layout_favor_no_data_id);
		tvNodata = (TextView) rootView
				.findViewById(R.id.textview_favor_no_data_id);
		tvNodata.setText(R.string.beside_help_main_no_data);

		mFriendAdapter = new BesideHelpMainAdapter(mActivity,
				mFriendData);

		// The button belongs to the activity; attachToListView lets the fab library show and hide
		// it as the list scrolls.
		btnPublish = mActivity.getFloatingActionButton();
		btnPublish.attachToListView(mFriendListView);

		mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// skip the header views
				position = position - mFriendListView.getHeaderViewsCount();

				// Subtracting the header count turns a list position into a data index: with one
				// header, position 3 becomes index 2. A tap on a header gives a negative value,
				// which is ignored.
				if (position < 0) {
					return;
				}
				// Guards against an empty list or a position past its end.
				if (mFriendData == null || mFriendData.isEmpty()
						|| position >= mFriendData.size())
					return;

				HelpItemData helpItemData = mFriendData.get(position);

				Intent intent = new Intent(mActivity,
						HelpDetailActivity.class);
				intent.putExtra(HelpDetailActivity.EXTRA_HELP_INFO,
						helpItemData);
				startActivity(intent);

			}
		});
		mFriendListView.setPullLoadEnable(true);
		mFriendListView.setFooterDividersEnabled(true);
		mFriendListView.setAdapter(mFriendAdapter);
		mFriendListView.addHeaderView(mHeaderView);

		mFriendListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Animation stays on while the refresh runs and is turned off by the null-result
				// and failure paths.
				mFriendAdapter.setAnimation(true);
				btnPublish.show();
				mHelpManager.getAllListHelpItemData(
						new BesideHelpManager.ItemDataListener() {

							@Override
							public void success(HelpItemData data) {
								if (data != null) {
									// New data goes to index 0, so the newest item appears at the
									// top.
									mFriendData.add(0, data);
									layoutNoData.setVisibility(View.GONE);
									mFriendAdapter.notifyDataSetChanged();
									onLoad();
								} else {
									mFriendAdapter.setAnimation(false);
									onLoad();

									// With nothing new, an empty list shows the full-page empty
									// layout; otherwise, if the manager's mListAllHelpDatas is
									// empty, the header's "nothing more" prompt appears instead.
									if (mFriendData.size() == 0) {
										layoutNoData.setVisibility(View.VISIBLE);
									} // 如果本地有缓存数据
									else if (mHelpManager.mListAllHelpDatas
											.size() == 0) {
										BesideInitUtil.reportWrapper(163900034);
										mNoDataView
												.setVisibility(View.VISIBLE);
									}

								}

							}

							@Override
							public void failed(String errorMsg) {
								// The error toast appears only when the list is empty or the
								// manager's mListAllHelpDatas is empty; otherwise the failure is
								// silent.
								if (mFriendData.size() == 0) {
									layoutNoData.setVisibility(View.VISIBLE);
									ToastUtils
									.showShortToast(
											mActivity.getBaseContext(),
											R.string.toast_serverbad);

								} // 如果本地有缓存数据
								else if (mHelpManager.mListAllHelpDatas
										.size() == 0) {
									layoutNoData.setVisibility(View.GONE);
									ToastUtils
									.showShortToast(
											mActivity.getBaseContext(),
											R.string.toast_serverbad);
								}
								// Stops the refresh indicator on every failure, whichever branch
								// ran.
								onLoad();
								mFriendAdapter.setAnimation(false);

							}
						}, mFriendData, mHelpManager.mListAllHelpCache,
						1);

			}

			@Override
			public void onLoadMore() {
				// Asks the server for items after the last hid found by getLastOffset; the
				// listener's false flag selects its append branch.
				long offset = getLastOffset();
				mHelpManager.loadAllHelpListFromServer(new LoadFriendListener(
						false), offset, false);
			}
		});
		// With no in-memory cache, items load from the database; an empty or failed load leaves
		// the list as it is.
		if (mHelpManager.mListAllHelpCache == null
				|| mHelpManager.mListAllHelpCache.isEmpty()) {
			mHelpManager.loadHelpItemDatasFromDB(new BaseManager.LoadDataListener<HelpItemData>() {

				@Override
				public void onFinish(List<HelpItemData> data) {
					if (data == null || data.isEmpty())
						return;
					mFriendData.clear();
					mFriendData.addAll(data);
					// Copying into the manager cache lets a later view creation take the else
					// branch and skip the database.
					mHelpManager.mListAllHelpCache.clear();
					mHelpManager.mListAllHelpCache.addAll(data);
					mFriendAdapter.notifyDataSetChanged();

				}

				@Override
				public void onFailed(String error) {

				}
			}, 1);
		} else {
			mFriendData.clear();
			mFriendData.addAll(mHelpManager.mListAllHelpCache);
			mFriendAdapter.notifyDataSetChanged();
		}
		mNoDataText.setText("翻完了，不如自己发一个");
	}

	/**
	 * Undoes the hidden list that onDelete leaves when the last item goes, then rebuilds the
	 * adapter over the same list instead of notifying it.
	 */
	public void addData(HelpItemData data) {
		mFriendListView.setVisibility(View.VISIBLE);
		layoutNoData.setVisibility(View.GONE);
		addHelpDataToList(data);
		mFriendAdapter = new BesideHelpMainAdapter(mActivity, mFriendData);
		mFriendListView.setAdapter(mFriendAdapter);
	}

	/**
	 * A count of 0 or less hides the notice; a count of 3 shows the message with 3 in it.
	 */
	public void setNoticeCount(int count) {
		if (count > 0) {
			mNoticeView.setVisibility(View.VISIBLE);
			mNoticeTextView.setText("亲，你有" + count + "条新消息，点击查看");
		} else {
			mNoticeView.setVisibility(View.GONE);
		}

	}

	public void setNoticeData(List<HelpMsgData> data) {
		// Null or empty input keeps the messages already held.
		if (data == null || data.isEmpty())
			return;
		msgDatas.clear();
		msgDatas.addAll(data);		
	}

	/**
	 * The only instance created here passes false, so the pull branch of onFinish is never taken
	 * by this file's code.
	 */
	private class LoadFriendListener implements
			BaseManager.LoadDataListener<HelpItemData> {
		public boolean isPull;

		public LoadFriendListener(boolean isPull) {
			this.isPull = isPull;
		}

		@Override
		public void onFinish(List<HelpItemData> data) {
			if (isPull) {

			} else {
				// An empty page means nothing more to load; a non-empty page is appended and the
				// whole list is written back through cacheDataToDB.
				if (data == null || data.isEmpty()) {
					ToastUtils
					.showShortToast(
							mActivity.getBaseContext(),
							R.string.beside_help_no_more_data);
				} else {
					LogSystem.i(TAG, "--->> LoadAllHelpDataListener onFinish."
							+ "getmore data.count=" + data.size());
					mFriendData.addAll(data);
					mHelpManager.cacheDataToDB(mFriendData,
							mHelpManager.mListAllHelpCache,
							1);
					mFriendAdapter.notifyDataSetChanged();
				}
				onLoad();
				// Reached for both empty and non-empty pages, so the load-more footer always
				// stops.
				layoutNoData.setVisibility(View.GONE);
			}

		}

		@Override
		public void onFailed(String error) {
			ToastUtils
			.showShortToast(mActivity.getBaseContext(),
					R.string.toast_serverbad);

			LogSystem
			.e(TAG, "-->> LoadAllHelpDataListener onFailed. error=" + error);
			onLoad();
		}
	}

	/**
	 * Null is ignored; the adapter is not notified here, so callers must refresh the view, as
	 * addData does by building a new adapter.
	 */
	public void addHelpDataToList(final HelpItemData data) {
		if (data != null) {
			mFriendData.add(0, data);
			mHelpManager.cacheHelpDataToDB(data,
					mHelpManager.mListAllHelpCache,
					1);
		}
	}

	public int getListSize() {
		return mFriendData.size();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mFriendAdapter != null) {
			mFriendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onCreate.
		mEngine.unRegistDataListener(mNotifyListener);
	}

	/**
	 * Finds items by matching hid against the engine key and acts only on the first match; refresh
	 * and add events are ignored.
	 */
	private class HelpDataNotifyListener implements
			BesideEngine.DataListener<HelpItemData> {
		@Override
		public void onUpdate(long key, HelpItemData value, Object argument) {
			int index = -1;
			for (int i = 0; i < mFriendData.size(); i++) {
				if (mFriendData.get(i).hid == key) {
					index = i;
					break;
				}
			}

			// Keys not in the list are ignored, so updates for items elsewhere do nothing here.
			if (index != -1) {
				mFriendData.set(index, value);
				mFriendAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onRefresh(java.util.List<HelpItemData> values,
				Object argument) {

		}

		@Override
		public void onDelete(long key, HelpItemData value, Object argument) {
			int index = -1;
			for (int i = 0; i < mFriendData.size(); i++) {
				if (mFriendData.get(i).hid == key) {
					index = i;
					break;
				}
			}

			if (index != -1) {
				mFriendData.remove(index);
			}
			// Notified even when nothing matched; an emptied list swaps the list view for the
			// empty layout.
			mFriendAdapter.notifyDataSetChanged();

			if (mFriendData.isEmpty()) {
				mFriendListView.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onAdd(HelpItemData value, Object argument) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_all_notice_layout: {
			BesideInitUtil.reportWrapper(163900035);
			Intent intent = new Intent();
			intent.setClass(mActivity, HelpNoticeActivity.class);
			intent.putExtra(HelpNoticeActivity.NOTICE_EXTRA, msgDatas);
			// The activity's notice count is cleared before the notice screen starts.
			mActivity.clearHelpNoticeCount();
			startActivity(intent);
		}
		break;
		case R.id.banner_all_close_btn: {
			mBannerView.setVisibility(View.GONE);
			if (callback != null) {
				callback.closeBanner();
			}
			// info is the banner loaded by setBanner; passing it lets the manager record that the
			// banner was closed.
			mHelpManager.updateBannerInfo(info);
			break;
		}
		case R.id.banner_all_image: {
			BesideInitUtil.reportWrapper(163900033);
			new UISwitch().showPrinofenBrowerActivity(mActivity, info.banner);
			break;
		}
		case R.id.help_all_no_data_layout :
			// Tapping the "nothing more" prompt asks the activity to publish a new help item and
			// hides the prompt.
			mActivity.publishHelp();
			mNoDataView.setVisibility(View.GONE);
			
			break;
		default:
			break;

		}

	}

	/**
	 * Set only when setBanner gets past its first check; both banner click cases read it.
	 */
	private BannerInfo info;

	private void setBanner() {
		// Acts only while the banner view exists and is hidden; a visible banner is left as it is.
		if (mBannerView == null || mBannerView.getVisibility() != View.GONE) {
			return;
		}
		// 判断是否可以显示banner
		info = mHelpManager.loadBannerFromCache();
		// A banner shows only when cached info exists and isRead is 0.
		if (info == null || info.isRead != 0) {
			mBannerView.setVisibility(View.GONE);
			return;
		}
		mBannerView.setVisibility(View.VISIBLE);
		ImageFetcher fetcher = ImageFetcher.getFetcherInstance(mActivity);
		// The banner drawable shows while the remote image loads.
		fetcher.loadImage(info.imgurl, mBanner, R.drawable.beside_help_banner_image);

	}

	/**
	 * Hides the banner without calling the callback or updating the manager, unlike the close
	 * button.
	 */
	public void closeBanner() {
		mBannerView.setVisibility(View.GONE);
	}

	/**
	 * Stops both states, so it ends whichever of refresh or load-more was running.
	 */
	private void onLoad() {
		mFriendListView.stopRefresh();
		mFriendListView.stopLoadMore();
	}

	/**
	 * With a network, asks the list to run its drop-down refresh and hides the empty layout;
	 * without one, only a toast is shown.
	 */
	public void simulateRefresh() {
		if(NetworkHelpers.isNetworkAvailable(mActivity)){
			BesideInitUtil.reportWrapper(163900005);
			mFriendListView.simulateDropListView();
			layoutNoData.setVisibility(View.GONE);
		}
		else{
			ToastUtils.showShortToast(mActivity, R.string.toast_no_neetwork);
		}
	}

	/**
	 * Scans from the end for the last item with isown 0 and returns its hid; if the shown list has
	 * none, the manager's mListAllHelpDatas is scanned the same way, and -1 means neither has one.
	 * Example: hids 50, 40, 35 with isown 0, 0, 1 give 40.
	 */
	private long getLastOffset() {

		long offset = -1;

		// ui中最后一条数据的hid
		long hid = -1;
		for (int i = mFriendData.size() - 1; i >= 0; i--) {
			HelpItemData data = mFriendData.get(i);
			if (data.isown == 0) {
				hid = data.hid;
				break;
			}
		}
		offset = hid;

		if (hid == -1) {

			// 最后一条数据存在本地缓存的对应位置
			for (int i = mHelpManager.mListAllHelpDatas.size() - 1; i >= 0; i--) {
				HelpItemData data = mHelpManager.mListAllHelpDatas.get(i);
				if (data.isown == 0) {
					hid = data.hid;
					break;
				}
			}
			offset = hid;
		}
		return offset;
	}

}

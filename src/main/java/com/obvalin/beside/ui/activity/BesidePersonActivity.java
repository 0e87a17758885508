/*
 * Shows a list of nearby people groups whose content depends on whether the user shares their
 * position. A refresh either asks the server for the share switch or, once sharing is known to be
 * on, starts a location request. The location callback stores coordinates and runs
 * GetNewPersonList, which replaces the list and writes the cache; scrolling to the last item runs
 * GetNextPagePersonList, which appends a page. The background tasks share the coordinates, the
 * list and the server's "more" flag with the UI thread. switchLayout decides which of the no-share
 * view, the no-data view and the list is visible.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.adapter.BesidePersonListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.PopMenuDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Class BesidePersonActivity.
 */
public class BesidePersonActivity extends BaseActivity implements View.OnClickListener {

	
	/** The Constant STATE_NO_SHARE. */
	public static final int STATE_NO_SHARE = 1;
	
	/** The Constant STATE_NO_DATA. */
	public static final int STATE_NO_DATA = 2;
	
	/** The Constant STATE_LOADING. */
	public static final int STATE_LOADING = 3;
	
	/** The Constant STATE_NORMAL. */
	public static final int STATE_NORMAL = 4;
	
	/** The Constant STATE_ERROR. */
	public static final int STATE_ERROR = 5;
	
	/** The Constant GET_DATA_LOADING_FRESH. */
	public static final int GET_DATA_LOADING_FRESH = 0;
	
	/** The Constant GET_DATA_LOADING_MORE. */
	public static final int GET_DATA_LOADING_MORE = 1;
	
	/** 未分享view. */
	private View mNoShareView;
	
	/** 暂无消息的view. */
	private View mNoDataView;
	
	/** The m person list view. */
	private CustomListView mPersonListView;
	
	/** The m person list adapter. */
	private BesidePersonListAdapter mBesidePersonListAdapter;
	
	/** The m person list data. */
	private List<PersonGroupData> mPersonListData;
	
	/** 允许分享位置. */
	private Button mAllowButton;
	
	/** 清除位置的textview. */
	private TextView mCleanPositionTexgtView;
	
	/** 清除位置的popupwindow. */
	private PopMenuDialog mDialogCleanInfo;
	
	/** 清除位置的dialog. */
	private Dialog mDialogCleanPosition;
	
	/** 清除位置的view. */
	private View mCleanPositionView;
	
	/** The m no data text. */
	private TextView mNoDataText;
	
	/** The m no data image. */
	private ImageView mNoDataImage;
	
	/** is share position. */
	private boolean mIsSharePosition = false;
	
	/** The m is loading all data. */
	private int mIsLoadingAllData = 1;
	
	/** The progress dialog. */
	private ProgressDialogF mLoadingProgressDialog;
	
	/** cache. */
	private DynamicCache mDynamicCache;
	
	/** The m get or close user share position. */
	private GetOrCloseUserSharePosition mGetOrCloseUserSharePosition;

	/**
	 * Window in milliseconds; a two-finger tap later than this after the first tap of a sequence
	 * starts a new count.
	 */
	private static final long CLICK_TIME_LIMIT = 1000;
	/**
	 * Time of the first tap in the current sequence; 0 means no sequence is in progress.
	 */
	private long mFirstClickTime = 0;
	/**
	 * Two-finger taps counted in the current sequence; reaching 3 shows the version and resets
	 * both fields.
	 */
	private int mClickCount = 0;
	
	/** person- longitude */
	private double mLongitude = 0.0;
	
	/** person- latitude */
	private double mLatitude = 0.0;
	
	/**
	 * On create.
	 *
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_besidepersonlist);

		setTitle(R.string.besideperson_title);
		mContext = this;

		// The title button opens the clear-position menu, so it stays hidden until a server reply
		// or a loaded page shows that sharing is on.
		mTitleRightView.setVisibility(View.INVISIBLE);
		mTitleRightView.setOnClickListener(this);

		mNoShareView = findViewById(R.id.activity_besideperson_no_share_view_id);

		mNoDataView = findViewById(R.id.activity_besideperson_no_data_view_id);
		mNoDataView.setOnClickListener(this);

		mNoDataImage = (ImageView) findViewById(R.id.activity_besideperson_no_data_image_id);
		mNoDataText = (TextView) findViewById(R.id.activity_besideperson_no_data_textview_id);

		mPersonListView = (CustomListView) findViewById(R.id.activity_besideperson_listview_id);

		mAllowButton = (Button) mNoShareView.findViewById(R.id.activity_besideperson_allow_share_button_id);
		mAllowButton.setOnClickListener(this);

		// The adapter is first built over an empty list; cached data is applied near the end of
		// onCreate.
		mDynamicCache = new DynamicCache(this);
		mPersonListData = new ArrayList<PersonGroupData>();
		mBesidePersonListAdapter = new BesidePersonListAdapter(this, mPersonListData);
		mPersonListView.setAdapter(mBesidePersonListAdapter);

		mPersonListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				BesideInitUtil.reportWrapper(161400001L);
				// The title button stays disabled while a load runs; the onPostExecute of
				// GetNewPersonList and GetNextPagePersonList enables it again.
				mTitleRightView.setEnabled(false);
				// If sharing is already known to be on, the switch query is skipped and location
				// is requested directly; otherwise the switch reply decides whether
				// requestLocation runs.
				if (mIsSharePosition) {
					requestLocation();
				} else {
					getUserSharePosition(true);
				}
			}
		});

		mPersonListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

			@Override
			public void handleEvent() {
				BesideInitUtil.reportWrapper(161400006L);
				// mIsLoadingAllData holds the server's "more" value from the last list reply; 0
				// means no further page, so the footer event is ended and pull-up is turned off.
				if (mIsLoadingAllData == 0) {
					mPersonListView.handEventComplete();
					mPersonListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  // 滑动到底部禁止上拉，保留下拉
				} else {
					mTitleRightView.setEnabled(false);
					loadingData(false);
				}
			}
		});

		// 清除位置pop
		mCleanPositionView = this.getLayoutInflater().inflate(R.layout.beside_dialog_popmenu_clean_position, null);
		mCleanPositionTexgtView = (TextView) mCleanPositionView.findViewById(R.id.beside_activity_person_share);
		mCleanPositionTexgtView.setOnClickListener(this);

		// A popup menu anchored at the top right of the title bar; its only item opens the
		// confirmation dialog below.
		mDialogCleanInfo = new PopMenuDialog(mContext);
		mDialogCleanInfo.setContentView(mCleanPositionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialogCleanInfo.setDialogLoaction(mTitleBarView, Gravity.RIGHT | Gravity.TOP);
		mDialogCleanInfo.setCanceledOnTouchOutside(true);
		mDialogCleanInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				BesideInitUtil.reportWrapper(161400005L);
			}
		});
		mDialogCleanInfo.setCancelable(true);

		String[] menuItems_clean = { getString(R.string.besidegroup_dialog_clean_ok), };

		AlertDialogF.Builder builder = new AlertDialogF.Builder(mContext);

		builder.setTitle(getString(R.string.besidegroup_dialog_clean_title));
		builder.setCancelable(true);
		// The dialog has one item, so index 0 is the confirm choice.
		builder.setItems(menuItems_clean, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					BesideInitUtil.reportWrapper(161400004L);
					showProgressDialog(mLoadingProgressDialog);
					// false sends the close request; its onPostExecute dismisses the progress
					// dialog or switches to the no-share view.
					getUserSharePosition(false);

					mPersonListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  // 放开下拉刷新模式
					break;
				}
			}
		});
		mDialogCleanPosition = builder.create();
		mDialogCleanPosition.setCanceledOnTouchOutside(true);
		mDialogCleanPosition.setCancelable(true);

		/* 等待对话框 */
		mLoadingProgressDialog = new ProgressDialogF(this);
		mLoadingProgressDialog.setIndeterminate(true);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.setMessage(R.string.activity_broadcastlist_progress_dialog_body);

		// The cached list replaces the field, and the adapter is refreshed with it only when it is
		// non-empty; later loads add to this list object.
		mPersonListData = mDynamicCache.queryPersonListCache();
		if (mPersonListData != null && !mPersonListData.isEmpty()) {
			mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
		}

		// At startup mIsSharePosition is false, so a refresh that goes through the refresh
		// listener starts with the switch query.
		releaseToRefershListView();

	}

	/**
	 * Release to refersh list view.
	 */
	private void releaseToRefershListView() {
		mPersonListView.simulateDropListView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void requestLocation() {
		// Any earlier client is stopped first, and each call builds a new client with its own
		// options.
		stopLocationClient();
		// The parent activity is passed as the client's context.
		mLocationClient = new LocationClient(this.getParent());
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("detail"); // 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// The client is started before the explicit request; the fix reaches this activity through
		// mMyLocationListener.
		mLocationClient.requestLocation();
	}

	@Override
	public void useLocationDoSomething(double longitude, double latitude, float locationRadius, float locationDirection) {
		// The coordinates must be stored before loadingData, because both list tasks read these
		// fields on their background threads.
		this.mLongitude = longitude;
		this.mLatitude = latitude;
		loadingData(true);
		super.useLocationDoSomething(longitude, latitude, locationRadius, locationDirection);
	}

	/**
	 * Gets the user share position.
	 * 
	 * @param action_flag
	 *            true表示获取位置共享开关,false表示关闭位置共享
	 */
	private void getUserSharePosition(boolean action_flag) {
		// A new task is made on each call, since an AsyncTask instance can be executed only once.
		mGetOrCloseUserSharePosition = new GetOrCloseUserSharePosition();
		mGetOrCloseUserSharePosition.execute(action_flag);
	}

	private void loadingData(boolean isFresh) {
		// true runs GetNewPersonList (first page, replaces the list, writes the cache); false runs
		// GetNextPagePersonList (appends a page).
		if (isFresh) {
			new GetNewPersonList().execute();
		} else {
			new GetNextPagePersonList().execute();
		}
	}

	/**
	 * Switch layout.
	 * 
	 * @param state
	 *            the state
	 *            1为未分享，2为加载有返回 让他们刷新提示，3为加载中，4为加载成功，5为服务器·出错或者无网络，显示返回加载
	 */
	private void switchLayout(int state) {

		// Values other than the five state constants change nothing. STATE_NO_DATA and STATE_ERROR
		// both show the no-data view together with the list; the error state hides the image and
		// shows only the failure text.
		switch (state) {
		// 1为未分享
		case STATE_NO_SHARE:
			dimissProgressDiaog(mLoadingProgressDialog);
			mNoShareView.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.GONE);
			mPersonListView.setVisibility(View.GONE);
			break;

		// 2为加载有返回 让他们刷新提示
		case STATE_NO_DATA:
			dimissProgressDiaog(mLoadingProgressDialog);
			mNoDataImage.setVisibility(View.VISIBLE);
			mNoDataImage.setImageResource(R.drawable.beside_person_no_data_image_drawable);
			mNoDataText.setText(R.string.besideperson_no_data_str);
			mNoShareView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mPersonListView.setVisibility(View.VISIBLE);
			break;

		// 3为加载中
		case STATE_LOADING:
			showProgressDialog(mLoadingProgressDialog);
			mNoShareView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.GONE);
			mPersonListView.setVisibility(View.GONE);
			break;

		// 4为加载成功分享出位置列表
		case STATE_NORMAL:
			dimissProgressDiaog(mLoadingProgressDialog);
			mNoShareView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.GONE);
			mPersonListView.setVisibility(View.VISIBLE);
			break;

		// 5为服务器·出错或者无网络，显示返回加载
		case STATE_ERROR:
			dimissProgressDiaog(mLoadingProgressDialog);
			mNoDataImage.setVisibility(View.GONE);
			mNoDataText.setText(R.string.notify_loadfail);
			mNoShareView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mPersonListView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 显示等待对话框.
	 * 
	 * @param progressDialog 需要显示的等待对话框
	 */
	private void showProgressDialog(Dialog progressDialog) {
		// The isShowing checks make repeated show or dismiss calls harmless; this helper also
		// opens the popup menu.
		if (null != progressDialog && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭等待对话框.
	 * 
	 * @param progressDialog 需要关闭的等待对话框
	 */
	private void dimissProgressDiaog(Dialog progressDialog) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * On click.
	 * 
	 * @param v
	 *            the v
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.beside_view_title_right_id) {
			// The menu is anchored again on every open, so it follows the title bar's current
			// position.
			mDialogCleanInfo.setDialogLoaction(mTitleBarView, Gravity.RIGHT | Gravity.TOP);
			showProgressDialog(mDialogCleanInfo);
		} else if (id == R.id.activity_besideperson_allow_share_button_id) {
			BesideInitUtil.reportWrapper(161400002L);
			// 4 is STATE_NORMAL: the no-share view is hidden and the list is shown before any data
			// arrives.
			switchLayout(4);
			mIsSharePosition = true;
			// The coordinates are reset to 0.0 until the new location fix stores real values.
			mLongitude = 0.0;
			mLatitude = 0.0;
			// With mIsSharePosition now true, a refresh takes the location path rather than the
			// switch query.
			releaseToRefershListView();
		} else if (id == R.id.beside_activity_person_share) {
			// As on the map page, this item of the menu asks to clear the user's position.
			mDialogCleanInfo.dismiss();
			mDialogCleanPosition.show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvalin.beside.ui.activity.BaseActivity#onTitleBackPressed()
	 */
	@Override
	protected void onTitleBackPressed() {
		BesideInitUtil.reportWrapper(161400000L);
		super.onTitleBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Counts quick two-finger taps. Example: second fingers down at 0, 400 and 900 ms give
		// counts 1, 2 and 3, so the version toast shows and the state resets; a tap at 1200 ms
		// after a first tap at 0 starts again at count 1.
		int count = event.getPointerCount();

		int action = event.getAction();

		// 双指连续点击三次显示版本号
		if (count == 2) {
			long currentTime = System.currentTimeMillis();

			// getAction keeps the pointer-index bits, so this matches only when the pointer with
			// index 1 goes down.
			if (action == MotionEvent.ACTION_POINTER_2_DOWN) {
				LogSystem.d("BesidePersonActivity", "==count==onTouchEvent===start======mClickCount="
						+ mClickCount + "=mFirstClickTime==" + mFirstClickTime + "=time=" + (currentTime - mFirstClickTime));
				if (mFirstClickTime == 0 || (currentTime - mFirstClickTime > CLICK_TIME_LIMIT)) {
					mClickCount = 1;
					mFirstClickTime = currentTime;
				} else {
					mClickCount++;
				}

				LogSystem.d("BesidePersonActivity", "==count==onTouchEvent===end======mClickCount="
						+ mClickCount + "=mFirstClickTime==" + mFirstClickTime + "=currentTime=" + currentTime);
				if (mClickCount == 3) {
					mClickCount = 0;
					mFirstClickTime = 0;
					ToastUtils.showLongToast(mContext, "verson = " + Config.VERSION);
				}
			}
		}
		// The event is always passed on, so tap counting does not consume touches.
		return super.onTouchEvent(event);
	}

	/**
	 * The Class GetOrCloseUserSharePosition.
	 * 
	 */
	class GetOrCloseUserSharePosition extends AsyncTask<Boolean, Void, BesidePersonGroupListResponse> {

		/** The get flag. */
		boolean getFlag;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected BesidePersonGroupListResponse doInBackground(Boolean... params) {

			// The flag is kept on the task so onPostExecute knows whether it handled a switch
			// query or a close request.
			getFlag = params[0];
			BesidePersonGroupListResponse response = null;

			// Without a network the response stays null, and onPostExecute handles it as a failed
			// request.
			if (NetworkHelpers.isNetworkAvailable(mContext)) {
				GetData dataService = new GetData(mContext);
				response = dataService.getOrCloseUserShare(getFlag ? Config.get_user_share_position_switch()
						: Config.close_user_share_position());
			}

			return response;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(Result)
		 */
		@Override
		protected void onPostExecute(BesidePersonGroupListResponse response) {

			// Sharing is taken as on only when the reply has status 200 and its first element has
			// lswitch 1; any other successful reply turns sharing off.
			if (response != null && response.status == 200) {
				PersonGroupData[] onOrCloseSwitchArray = response.data;

				if (onOrCloseSwitchArray != null && onOrCloseSwitchArray.length > 0 && onOrCloseSwitchArray[0] != null && onOrCloseSwitchArray[0].getLswitch() == 1) {
					mTitleRightView.setVisibility(View.VISIBLE);
					mIsSharePosition = true;
					requestLocation();
				} else {
					mTitleRightView.setVisibility(View.INVISIBLE);
					mIsSharePosition = false;
					// Turning sharing off clears the shown list and deletes the cached list, so a
					// later start shows no stale people.
					if (mPersonListData != null && !mPersonListData.isEmpty()) {
						mPersonListData.clear();
					}
					// No list load follows this branch, so the refresh indicator is stopped here.
					mPersonListView.onRefreshComplete();
					mDynamicCache.deletePersonListCache();
					switchLayout(STATE_NO_SHARE);
				}
			} else {
				mPersonListView.onRefreshComplete();
				// A failed switch query shows the error view only when no data is on screen; a
				// failed close request only dismisses its progress dialog.
				if (getFlag == true) {
					if (mPersonListData == null || mPersonListData.isEmpty()) {
						switchLayout(STATE_ERROR);
					}
				} else {
					dimissProgressDiaog(mLoadingProgressDialog);
				}
				// The server-error toast appears only while a network is available, so a loss of
				// connectivity gives no toast.
				if(NetworkHelpers.isNetworkAvailable(mContext)) {
					ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
				}
			}
		}
	}

	/**
	 * Loads the next page in the background and appends it to the shown list; an empty or failed
	 * reply leaves the list unchanged.
	 */
	class GetNextPagePersonList extends AsyncTask<Void, Void, List<PersonGroupData>> {
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected List<PersonGroupData> doInBackground(Void... params) {

			List<PersonGroupData> personListData = null;

			if (NetworkHelpers.isNetworkAvailable(mContext)) {

				GetData dataService = new GetData(mContext);
				// The last argument is 1, the same value as GET_DATA_LOADING_MORE.
				BesidePersonGroupListResponse response = dataService.getBesidePersonGroupList(Config.beside_person_url(), mLongitude, mLatitude, 1);

				if (response != null) {
					// The "more" flag is written on the background thread and read by the scroll
					// listener on the UI thread.
					mIsLoadingAllData = response.more;
					if (response.status == 200) {
						if (response.data != null && response.data.length > 0) {
							// Arrays.asList gives a fixed-size view over the array; it is only
							// read and then copied by addAll.
							personListData = Arrays.asList(response.data);
						}
					}
				}
			}
			return personListData;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(Result)
		 */
		@Override
		protected void onPostExecute(List<PersonGroupData> personListData) {
			if (mIsSharePosition) {
				mTitleRightView.setVisibility(View.VISIBLE);
			}
			mTitleRightView.setEnabled(true);
			// The footer event is completed whatever the reply, so another scroll to the end can
			// start a new load.
			mPersonListView.handEventComplete();
			if (null != personListData && !personListData.isEmpty()) {
				mPersonListData.addAll(personListData);
				mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
				switchLayout(STATE_NORMAL);
			}
		}
	}

	/**
	 * The Class GetNewPersonList.
	 * 
	 */
	class GetNewPersonList extends AsyncTask<Void, Void, List<PersonGroupData>> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected List<PersonGroupData> doInBackground(Void... params) {

			List<PersonGroupData> personListData = null;

			if (NetworkHelpers.isNetworkAvailable(mContext)) {

				GetData dataService = new GetData(mContext);
				// GET_DATA_LOADING_FRESH (0) asks for the first page.
				BesidePersonGroupListResponse response = dataService
						.getBesidePersonGroupList(Config.beside_person_url(), mLongitude, mLatitude, GET_DATA_LOADING_FRESH);

				if (response != null) {
					mIsLoadingAllData = response.more;
					if (response.status == 200) {
						if (response.data != null && response.data.length > 0) {
							personListData = Arrays.asList(response.data);
							// Copied into an ArrayList for the cache; the cache is written on the
							// background thread, and only when the page is non-empty.
							ArrayList<PersonGroupData> personDatas = new ArrayList<PersonGroupData>();
							personDatas.addAll(personListData);
							mDynamicCache.cacheBesidePerson(personDatas);
						}
					}
				}
			}

			return personListData;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(Result)
		 */
		@Override
		protected void onPostExecute(List<PersonGroupData> personListData) {
			mPersonListView.onRefreshComplete();
			mTitleRightView.setEnabled(true);
			if (null != personListData && !personListData.isEmpty()) {
				// New data enables pull-up again; the scroll listener turns it off once the server
				// reports no further pages.
				mPersonListView.setMode(PullToRefreshBase.Mode.BOTH);
				// The old entries are cleared before adding, so a fresh load replaces the list
				// rather than extending it.
				if (mPersonListData != null && !mPersonListData.isEmpty())
					mPersonListData.clear();
				mPersonListData.addAll(personListData);
				mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
				switchLayout(STATE_NORMAL);
				if (mIsSharePosition) {
					mTitleRightView.setVisibility(View.VISIBLE);
				}
			} else if (mPersonListData != null && !mPersonListData.isEmpty()) {
				switchLayout(STATE_NORMAL);
				mPersonListView.setSelection(0);
			} else {
				// With nothing to show, an available network means the server had no data, and no
				// network shows the error view.
				if (NetworkHelpers.isNetworkAvailable(mContext)) {
					switchLayout(STATE_NO_DATA);
				} else {
					switchLayout(STATE_ERROR);
				}
			}
		}
	}
}

/*
 * Shows people near the user either as a pull-to-refresh list or as avatar markers on a Baidu map,
 * and searchType switches between the two. At startup the list is filled from a local
 * DynamicCache, then a simulated pull starts a live refresh. If location sharing is not yet
 * confirmed, a background task first asks the server for the share switch. When sharing is on,
 * requestLocation is called, and useLocationDoSomething, which receives the fix, stores the
 * coordinates and loads either the first list page or the map data. Map results pass through
 * convergeMapData into mapData, and refreshData draws each entry as a marker whose click opens one
 * person's page or a grid of grouped people.
 */
package com.obvalin.beside.ui.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.handler.BesidePersonGroupListHandler;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.adapter.BesidePersonListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.PopMenuDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 身边 搜索 人
 */
public class BesideSearchPersonActivity extends BaseBesideSearchMapActivity implements
        View.OnClickListener {

    private static final String TAG = BesideSearchPersonActivity.class.getSimpleName();
    /**
     * Two-finger taps count toward the version toast only while they fall within this many
     * milliseconds of the first tap of a series; onTouchEvent applies it.
     */
    private static final long CLICK_TIME_LIMIT = 1000L;
    private CustomListView mPersonListView;
    private View mNoShareView;
    private View mNoDataView;
    private ImageView mNoDataImage;
    private TextView mNoDataText;
    private BesidePersonListAdapter mBesidePersonListAdapter;
    /**
     * Rows shown by mBesidePersonListAdapter: a refresh refills them, a load-more appends to them,
     * and onCreate replaces them with the cached list from DynamicCache.
     */
    private List<PersonGroupData> mPersonListData;
    /**
     * People from the last non-empty map response, kept so onMapRefreshData and the list-to-map
     * toggle can redraw markers without a new request.
     */
    private ArrayList<PersonGroupData> mPersonMapData;
    /**
     * Footer added when a load-more returns nothing, marking the end of the list; it is removed
     * again once a later page arrives.
     */
    private View mOverFootView;

    private DynamicCache mDynamicCache;
    private ImageFetcher mImageFetcher;
    private View mRightBtnView;
    private PopMenuDialog mDialogRightBtn;
    private Dialog mDialogCleanPosition;
    private ProgressDialogF mLoadingProgressDialog;
    /**
     * Latest share-status task, which onResume checks. A new instance is made for every call
     * because an AsyncTask can be executed only once.
     */
    private GetOrCloseUserSharePosition mGetOrCloseUserSharePosition;

    // 过滤条件
    public static final String PERSONSEX = "personSex";
    public static final String PERSONONLINE = "personOnline";
    /**
     * Filter values sent with every list and map request. They are read from shared preferences at
     * start and replaced by the results of the filter screen. Sex defaults to -1; the online value
     * defaults to 4320 from preferences, but to -1 from a filter result that lacks the extra.
     */
    private int perSexNum = -1; // 性别
    private int perOnlineNum = -1; // 在线时间
    /**
     * Request code that onActivityResult uses to recognise results from
     * BesideSearchFilterActivity.
     */
    private static final int REQUEST_CODE_FILTER_PERSON = 101;
    // 初始加载数据方式：0 下拉刷新，1 加载更多
    private int mCurrentLoadingStyle = -1;

    /**
     * Set true once the server reports sharing on or the user taps allow. It decides whether a
     * refresh asks for a location directly or queries share status first, whether the title menu
     * opens, and whether the toggle can show the list.
     */
    private boolean mIsSharePosition = false;

    private GridView convergeView; // 点击滑出的人员view
    private ImageView convergeBtn; // 人员隐藏btn

    /**
     * Members of the tapped marker group. The grid adapter holds this same list instance, so
     * clearing and refilling it followed by notifyDataSetChanged updates the grid.
     */
    private ArrayList<PersonGroupData> convergeData = new ArrayList<PersonGroupData>();
    BesidePersonConvergeAdapter convergeAdapter; // 聚合人员适配器

    /**
     * Y positions of the last down and up events on the grid, compared in the touch listener to
     * detect an upward swipe.
     */
    private float y1 = 0;
    private float y2 = 0;

    private Button mAllowButton;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell a return from the
     * background from the first resume after onCreate.
     */
    private boolean isPause = false;
    private Button mPersonFilter; // 过滤按钮
    private Button mPersonShare; // 隐身按钮
    private Button mRightBtnCancel;

    /**
     * View states passed to switchLayout; each value selects one case there.
     */
    public static final int STATE_NO_SHARE = 1;
    public static final int STATE_NO_DATA = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_NORMAL = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_ERROR_NO_NETWORK = 6;

    /** 双指连续点击三次，显示版本号 */
    private long mFirstClickTime = 0L;
    /**
     * Number of two-finger taps in the current series; it goes back to 0 after the version toast.
     */
    private int mClickCount = 0;

    /** Incremented on each marker redraw so avatar loads from an older redraw are ignored. */
    private int mMarkerGeneration = 0;

    /**
     * Order matters here. mContext is set before initRightBtn builds its AlertDialogF with it.
     * initListType must run before the cache query because it creates mDynamicCache and
     * mBesidePersonListAdapter. Cached rows are shown at once. In list mode a simulated pull then
     * starts the live refresh, while in map mode nothing loads here and map loading is left to
     * onMapFinish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.beside_activity_searchpersonlist);
        setTitle(getString(R.string.find_navigation_beside_person_prompt));

        mImageFetcher = ImageFetcher.getFetcherInstance(this);
        mContext = this;

        // The title's right view opens the filter and hide menu through onClick.
        mTitleRightView.setVisibility(View.VISIBLE);
        mTitleRightView.setOnClickListener(this);

        // Inflated once and reused each time the end of the list is reached.
        mOverFootView = LayoutInflater.from(this).inflate(R.layout.beside_listview_over_foot_view,
                null);
        initListType();
        initRightBtn();
        initMapType();
        initGridView();
        // Replaces the empty list made in initListType with the cached one; the adapter is
        // refreshed with it only when it holds rows.
        mPersonListData = mDynamicCache.queryPersonListCache();
        if (mPersonListData != null && !mPersonListData.isEmpty()) {
            mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
        }
        if (searchType) {

        } else {
            releaseToRefershListView();
        }

    }

    /**
     * Binds the empty-state views, the list/map toggle, the map and the list, and wires their
     * listeners. It also creates the cache, the data holders, the list adapter and the progress
     * dialog that later steps rely on, and reads the saved filter values.
     */
    private void initListType() {

        mNoShareView = findViewById(R.id.activity_besideperson_no_share_view_id);
        mNoDataView = findViewById(R.id.activity_besideperson_no_data_view_id);
        mNoDataView.setOnClickListener(this);
        mNoDataImage = (ImageView) findViewById(R.id.activity_besideperson_no_data_image_id);
        mNoDataText = (TextView) findViewById(R.id.activity_besideperson_no_data_textview_id);

        mAllowButton = (Button) mNoShareView
                .findViewById(R.id.activity_besideperson_allow_share_button_id);
        mAllowButton.setOnClickListener(this);

        // turnTypebtn, mMapViewParent, mMapView and mBaiduMap are assigned here and read by
        // switchLayout, onClick and the lifecycle methods.
        turnTypebtn = (Button) findViewById(R.id.beside_searchperson_turn_type_btn);
        turnTypebtn.setOnClickListener(this);

        mMapViewParent = findViewById(R.id.beside_searchperson_baiduMapView_parent_id);
        mMapView = (MapView) findViewById(R.id.beside_searchperson_baiduMapView);
        mBaiduMap = mMapView.getMap();
        // Marker titles are mapData keys, set in refreshData and getDrawable. A title with no
        // entry consumes the click and does nothing. A group of two or more opens the sliding
        // grid, and a single person goes straight to their personal page. Returning true marks the
        // click as handled in every case.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                convergeData.clear();
                if (mapData.get(marker.getTitle()) != null) {
                    convergeData.addAll(mapData.get(marker.getTitle()));
                } else {
                    return true;
                }
                if (convergeData.size() > 1) {
                    convergeLayout.setVisibility(View.VISIBLE);
                    convergeAdapter.notifyDataSetChanged();
                    // Each reportWrapper call passes a fixed numeric event code through as given.
                    BesideInitUtil.reportWrapper(161400017L);
                } else {
                    BesideInitUtil.reportWrapper(161400016L);
                    jumpPersonPage(convergeData.get(0).getUserid());
                }
                return true;
            }
        });
        // Enables the my-location layer that useLocationDoSomething feeds with the current fix.
        mBaiduMap.setMyLocationEnabled(true);

        mPersonListView = (CustomListView) findViewById(R.id.beside_activity_searchperson_listview_id);

        mDynamicCache = new DynamicCache(this);
        mPersonListData = new ArrayList<PersonGroupData>();
        mPersonMapData = new ArrayList<PersonGroupData>();
        // Saved filter values; these defaults apply before the filter screen has ever returned a
        // result.
        perSexNum = mSharedPreferences.getInt(PERSONSEX, -1);
        perOnlineNum = mSharedPreferences.getInt(PERSONONLINE, 4320);
        mBesidePersonListAdapter = new BesidePersonListAdapter(BesideSearchPersonActivity.this,
                mPersonListData);
        mPersonListView.setAdapter(mBesidePersonListAdapter);
        // A pull refresh takes one of three paths. Online with sharing known, it asks for a fresh
        // location. Online with sharing not yet confirmed, it queries share status through
        // getUserSharePosition(true). Offline, it ends the refresh and shows the no-network state
        // only when no rows are on screen.
        mPersonListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                BesideInitUtil.reportWrapper(161400001L);
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    if (mIsSharePosition) {
                        requestLocation();
                    } else {
                        getUserSharePosition(true);
                    }
                } else {
                    // Posted rather than called inline, so onRefreshComplete runs after this
                    // onRefresh callback has returned.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            mPersonListView.onRefreshComplete();
                            if (mPersonListData.size() == 0) {
                                switchLayout(STATE_ERROR_NO_NETWORK);
                            }
                        }
                    });
                }
            }
        });

        // Reaching the last item loads the next page (style 1) around the last stored coordinates.
        mPersonListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

            @Override
            public void handleEvent() {
                loadingBesidePersonData(1, mLongitude, mLatitude);
            }
        });

        // Shared progress dialog for share-status changes; switchLayout dismisses it in every
        // state except loading.
        mLoadingProgressDialog = new ProgressDialogF(this);
        mLoadingProgressDialog.setIndeterminate(true);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.setMessage(R.string.activity_broadcastlist_progress_dialog_body);

    }

    /**
     * Builds the title menu with filter, hide and cancel buttons, plus the confirmation dialog for
     * hiding the user's position. Confirming shows the progress dialog and runs the share task
     * with false, which calls the close URL. GetOrCloseUserSharePosition.onPostExecute handles the
     * result.
     */
    private void initRightBtn() {

        mRightBtnView = getLayoutInflater().inflate(R.layout.beside_dialog_popmenu_clean_position,
                null);

        mPersonFilter = (Button) mRightBtnView.findViewById(R.id.beside_activity_person_filter);
        mPersonFilter.setOnClickListener(this);

        mPersonShare = (Button) mRightBtnView.findViewById(R.id.beside_activity_person_share);
        mPersonShare.setOnClickListener(this);

        mRightBtnCancel = (Button) mRightBtnView
                .findViewById(R.id.beside_activity_person_right_button_cancel);
        mRightBtnCancel.setOnClickListener(this);

        mDialogRightBtn = new PopMenuDialog(this, R.style.beside_share_dynamic_dialog_style);
        mDialogRightBtn.setContentView(mRightBtnView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDialogRightBtn.setCanceledOnTouchOutside(true);
        // Cancel fires on a back press or an outside touch; the menu buttons close the dialog with
        // dismiss, so they do not trigger this report.
        mDialogRightBtn.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                BesideInitUtil.reportWrapper(161400005L);
            }
        });

        mDialogRightBtn.setCancelable(true);

        // 清除位置弹出框
        AlertDialogF.Builder builder = new AlertDialogF.Builder(mContext);
        builder.setTitle(getString(R.string.besidegroup_dialog_clean_title_warn));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                BesideInitUtil.reportWrapper(161400004L);
                showProgressDialog(mLoadingProgressDialog);
                getUserSharePosition(false);
                // After confirming, only pulling from the top stays enabled on the list.
                mPersonListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });

        builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        mDialogCleanPosition = builder.create();
        mDialogCleanPosition.setCanceledOnTouchOutside(true);
        mDialogCleanPosition.setCancelable(true);
    }

    /****
     * 初始化聚合人员列表
     */
    public void initGridView() {
        // The grid panel lists every member of a tapped marker group. Its height switches between
        // MATCH_PARENT after an upward swipe and 200dp after the close button.
        convergeLayout = (LinearLayout) findViewById(R.id.beside_searchperson_gridview_linear);
        convergeView = (GridView) findViewById(R.id.beside_searchperson_gridview_id);
        convergeBtn = (ImageView) findViewById(R.id.beside_searchperson_gridview_btn);
        convergeBtn.setOnClickListener(this);

        convergeAdapter = new BesidePersonConvergeAdapter(BesideSearchPersonActivity.this,
                convergeData);
        convergeView.setAdapter(convergeAdapter);

        // DOWN falls through to the UP case, so after a DOWN both y1 and y2 hold the same Y and
        // the difference is 0. Only an UP that ends more than 30 pixels above the last DOWN
        // expands the panel. Example: DOWN at y=400 and UP at y=350 give 50 > 30, so the panel
        // grows to full height and the event is consumed. Other events pass on so the grid can
        // still scroll and take clicks.
        convergeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        // fall through
                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        break;
                }
                // 上滑超过30时展开为全屏
                if (y1 - y2 > 30) {
                    y1 = 0;
                    y2 = 0;
                    LayoutParams layoutParams = convergeLayout.getLayoutParams();
                    if (layoutParams.height != LayoutParams.MATCH_PARENT) {
                        layoutParams.height = LayoutParams.MATCH_PARENT;
                        convergeLayout.setLayoutParams(layoutParams);
                        return true;
                    }

                }
                return false;
            }
        });
        // The position check keeps clicks within the current group size before the user id is
        // read.
        convergeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < convergeData.size()) {
                    BesideInitUtil.reportWrapper(161400018L);
                    jumpPersonPage(convergeData.get(position).getUserid());
                }
            }
        });
    }

    /**
     * 回弹到刷新的状态
     */
    private void releaseToRefershListView() {
        // Reloads the list from the top. It is used at startup in list mode, after sharing is
        // allowed, after a filter change, and when switching back to a list that needs refreshing.
        // Pull-from-start mode is set before the list view simulates the drop.
        mPersonListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPersonListView.simulateDropListView();
    }

    /**
     * 地图inflate完成回调
     */
    @Override
    public void onMapFinish() {
        // Does nothing once the activity is exiting. A coordinate at or below zero counts as no
        // fix yet, so a location is requested; otherwise map data loads for the stored position.
        if (!isExit) {
            if (mLatitude <= 0 || mLongitude <= 0) {
                requestLocation();
            } else {
                loadingBesidePersonMapData();
            }
        }
    }

    /**
     * 地图刷新数据
     */
    @Override
    public void onMapRefreshData() {
        // Redraws markers from the people kept from the last map response, without a network
        // request.
        convergeMapData(mPersonMapData);
    }

    /**
     * 网络请求成功后定位
     */
    @Override
    public void useLocationDoSomething(double longitude, double latitude, float scalex, float scaley) {
        // The coordinates are stored before they are checked, so a failed fix still overwrites the
        // previous position.
        mLongitude = longitude;
        mLatitude = latitude;
        // Any coordinate below 1 is treated as a failed fix, for example (0, 0). With no rows
        // shown, sharing is reset to false, the pull ends and the error state shows. With rows
        // shown, the old list stays and nothing loads.
        if (mLongitude < 1 || mLatitude < 1) {
            if (mPersonListData == null || mPersonListData.isEmpty()) {
                mIsSharePosition = false;
                mPersonListView.onRefreshComplete();
                switchLayout(STATE_ERROR);
            }
            return;
        }

        // Places the my-location indicator at the fix in normal mode and animates the map center
        // there; mCenterPoint keeps that center.
        MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(latitude)
                .longitude(longitude).build();

        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));

        mBaiduMap.setMyLocationData(locData);
        mCenterPoint = new LatLng(latitude, longitude);
        MapStatusUpdate ll = MapStatusUpdateFactory.newLatLng(mCenterPoint);
        mBaiduMap.animateMapStatus(ll);

        // The current mode decides the follow-up load: map data for the visible area, or the first
        // list page (style 0).
        if (searchType) {
            loadingBesidePersonMapData();
        } else {
            loadingBesidePersonData(0, mLongitude, mLatitude);
        }

        // The base implementation runs last, after the matching load has started.
        super.useLocationDoSomething(longitude, latitude, scalex, scaley);
    }

    /**
     * 获取用户共享状态
     */
    @SuppressWarnings("unchecked")
    private void getUserSharePosition(boolean getFlag) {
        // true queries the share switch and false closes sharing; both results arrive in
        // onPostExecute of the task.
        mGetOrCloseUserSharePosition = new GetOrCloseUserSharePosition();
        mGetOrCloseUserSharePosition.execute(getFlag);

    }

    /**
     * @param state 需要切换的状态
     */
    private void switchLayout(int state) {
        // NORMAL shows the list or the map according to searchType and keeps the toggle visible.
        // LOADING shows the progress dialog and hides the content. NO_SHARE hides the content, the
        // grid panel and the toggle, leaving the allow prompt. NO_DATA, ERROR and ERROR_NO_NETWORK
        // reuse one empty view with a different image and text, but only in list mode. In map mode
        // they just dismiss the progress dialog and the map stays as it is.
        switch (state) {
            case STATE_NORMAL:// 正常显示状态
                dimissProgressDiaog(mLoadingProgressDialog);
                mNoShareView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                turnTypebtn.setVisibility(View.VISIBLE);

                if (searchType) {
                    mMapViewParent.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.VISIBLE);
                    mPersonListView.setVisibility(View.GONE);
                } else {
                    mPersonListView.setVisibility(View.VISIBLE);
                    mMapViewParent.setVisibility(View.GONE);
                    mMapView.setVisibility(View.GONE);
                }
                break;
            case STATE_LOADING:// 加载状态
                showProgressDialog(mLoadingProgressDialog);
                mNoShareView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);

                mPersonListView.setVisibility(View.GONE);
                mMapViewParent.setVisibility(View.GONE);
                break;

            case STATE_NO_SHARE:// 不允许共享状态

                dimissProgressDiaog(mLoadingProgressDialog);
                mNoShareView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
                mPersonListView.setVisibility(View.GONE);

                mMapViewParent.setVisibility(View.GONE);
                convergeLayout.setVisibility(View.GONE);
                turnTypebtn.setVisibility(View.GONE);
                break;
            case STATE_NO_DATA:// 无数据显示状态
                dimissProgressDiaog(mLoadingProgressDialog);
                if (!searchType) {
                    mNoDataImage.setVisibility(View.GONE);
                    mNoDataImage.setImageResource(R.drawable.beside_person_no_data_image_drawable);
                    mNoDataText.setText(R.string.besideperson_no_data_str);
                    mNoShareView.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    mPersonListView.setVisibility(View.GONE);

                    mMapViewParent.setVisibility(View.GONE);
                    turnTypebtn.setVisibility(View.GONE);
                    convergeLayout.setVisibility(View.GONE);
                }
                break;
            case STATE_ERROR:// 网络请求错误显示状态
                dimissProgressDiaog(mLoadingProgressDialog);
                if (!searchType) {
                    mNoDataImage.setVisibility(View.VISIBLE);
                    mNoDataImage.setImageResource(R.drawable.beside_default_error);
                    mNoDataText.setText(R.string.toast_serverbad);
                    mNoShareView.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    mPersonListView.setVisibility(View.GONE);
                    turnTypebtn.setVisibility(View.GONE);
                    convergeLayout.setVisibility(View.GONE);
                }
                break;

            case STATE_ERROR_NO_NETWORK:// 无网络显示状态
                dimissProgressDiaog(mLoadingProgressDialog);
                if (!searchType) {
                    mNoDataImage.setVisibility(View.VISIBLE);
                    mNoDataImage.setImageResource(R.drawable.beside_default_error);
                    mNoDataText.setText(R.string.toast_networkbad);
                    mNoShareView.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    mPersonListView.setVisibility(View.GONE);
                    turnTypebtn.setVisibility(View.GONE);
                    convergeLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Shows the dialog only when it exists and is not already showing; the title menu uses this
     * helper too.
     */
    private void showProgressDialog(Dialog dialog) {

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Dismisses the dialog only when it exists and is showing, so repeated calls from several
     * states do nothing extra.
     */
    private void dimissProgressDiaog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 身边 查找人网络请求
     */
    private void loadingBesidePersonData(int loadingStyle, double longitude, double latitude) {
        // Stores the style so the response callbacks know whether this was a refresh (0) or a
        // load-more (1). The callbacks read the field at the moment they run, so a later call
        // changes what an earlier request's callbacks see.
        mCurrentLoadingStyle = loadingStyle;
        GetData getdata = new GetData(mContext);
        getdata.getBesidePersonList(Config.beside_person_url(), longitude, latitude,
                mCurrentLoadingStyle, perSexNum, perOnlineNum, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String strContent) {
                        super.onSuccess(statusCode, strContent);
                        LogSystem
                                .d(TAG, "loadingBesidePersonData" + "=onSuccess=" + strContent);
                        // The raw response is parsed into a BesidePersonGroupListResponse and
                        // handed to loadBesidePersonListDataFinish, which handles both null and
                        // non-200 results.
                        BesidePersonGroupListHandler mBesidePersonListHandler = new BesidePersonGroupListHandler(
                                mContext);
                        BesidePersonGroupListResponse response = mBesidePersonListHandler
                                .parseToBean(strContent);
                        loadBesidePersonListDataFinish(response);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        LogSystem
                                .d(TAG, "loadingBesidePersonData" + "=onFailure=" + content);
                        // Rows already loaded stay on screen and scroll to the top. With no rows,
                        // the empty view reads no data when online and no network when offline.
                        // Both pull directions are then enabled again.
                        if (mPersonListData != null && !mPersonListData.isEmpty()) {
                            switchLayout(STATE_NORMAL);
                            mPersonListView.setSelection(0);
                        } else {
                            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                                switchLayout(STATE_NO_DATA);
                            } else {
                                switchLayout(STATE_ERROR_NO_NETWORK);
                            }
                        }
                        mPersonListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends whichever gesture started the request, using the stored style.
                        if (mCurrentLoadingStyle == 0) {
                            mPersonListView.onRefreshComplete();
                        } else if (mCurrentLoadingStyle == 1) {
                            mPersonListView.handEventComplete();
                        }
                    }
                });

    }

    /**
     * 页面加载数据完成回调
     * 
     * @param respone 加载的数据
     */
    private void loadBesidePersonListDataFinish(BesidePersonGroupListResponse respone) {
        // A missing or non-200 response re-enables both pull directions and shows an error only
        // when no rows are on screen; otherwise the current rows stay.
        if (respone == null || respone.status != 200) {
            mPersonListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (mPersonListData == null || mPersonListData.isEmpty()) {
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    switchLayout(STATE_ERROR);
                } else {
                    switchLayout(STATE_ERROR_NO_NETWORK);
                }
            }
            return;
        }
        // On an empty page, a refresh clears the list and shows no data. A load-more with rows
        // already shown adds the end footer and restricts the list to pull-from-start. Example:
        // pages of 20 and 20 give 40 rows, and a third, empty page keeps the 40 and adds the
        // footer.
        if (respone.data == null || respone.data.length == 0) { // 请求数据为空
            if (mCurrentLoadingStyle == 0) {
                if (mPersonListData != null && !mPersonListData.isEmpty()) {
                    mPersonListData.clear();
                    switchLayout(STATE_NO_DATA);
                } else {
                    switchLayout(STATE_NO_DATA);
                }
                mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
            } else if (mCurrentLoadingStyle == 1) {
                if (mPersonListData != null && !mPersonListData.isEmpty()) {
                    // Added as not selectable; the footer stays until a later page arrives and the
                    // success path removes it.
                    mPersonListView.addFooterView(mOverFootView, null, false);
                    mPersonListView.handEventComplete();
                    mPersonListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    switchLayout(STATE_NO_DATA);
                }
            }
            return;
        }
        // Arrays.asList returns a fixed-size view of the response array. A refresh copies it into
        // an ArrayList for the cache, so only the first page is ever cached.
        List<PersonGroupData> list = Arrays.asList(respone.data);
        ArrayList<PersonGroupData> temp = new ArrayList<PersonGroupData>();
        // A refresh replaces the rows and leaves any empty or error state; a load-more skips this
        // block and appends.
        if (mCurrentLoadingStyle == 0) {
            temp.addAll(list);
            mDynamicCache.cacheBesidePerson(temp);
            if (mPersonListData != null && !mPersonListData.isEmpty()) {
                mPersonListData.clear();
            }
            switchLayout(STATE_NORMAL);
        }
        mPersonListData.addAll(list);
        mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
        // 页面获取数据完成
        mPersonListView.removeFooterView(mOverFootView);
        mPersonListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 身边 查找人 地图网络请求
     */
    private void loadingBesidePersonMapData() {
        // Map requests stop once the activity is exiting.
        if (isExit) {
            return;
        }
        // getMapLongtLat runs first. The request then sends the stored position, leftlongt,
        // toplat, rightlongt, bottomlat and the filter values.
        getMapLongtLat();
        GetData getdata = new GetData(mContext);
        getdata.getBesidePersonMapList(Config.beside_person_map_url(), mLongitude, mLatitude,
                leftlongt, toplat, rightlongt, bottomlat, perSexNum, perOnlineNum,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String strContent) {
                        super.onSuccess(statusCode, strContent);
                        LogSystem
                                .d(TAG, "loadingBesideGroupData" + "=onSuccess=" + strContent);
                        BesidePersonGroupListHandler mBesideGroupListHandler = new BesidePersonGroupListHandler(
                                mContext);
                        BesidePersonGroupListResponse response = mBesideGroupListHandler
                                .parseToBean(strContent);
                        // After the map data is processed, the list adapter is also refreshed with
                        // mPersonListData and any running pull ends.
                        loadBesidePersonMapDataFinish(response);
                        mBesidePersonListAdapter.refreshListAdapter(mPersonListData); // 列表数据更新
                        mPersonListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A failure only ends the pull; markers and mPersonMapData stay as they
                        // were.
                        mPersonListView.onRefreshComplete();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LogSystem.d(TAG, "loadingBesideGroupData" + "=onFinish="
                                + mCurrentLoadingStyle);
                    }
                });

    }

    /**
     * 地图数据加载完成回调
     * 
     * @param respone 加载的数据
     */
    private void loadBesidePersonMapDataFinish(BesidePersonGroupListResponse respone) {
        // Failed or empty map responses return early, leaving the drawn markers and mPersonMapData
        // unchanged.
        if (respone == null || respone.status != 200) {
            return;
        }
        if (respone.data == null || respone.data.length == 0) {
            return;
        }
        // A non-empty map response makes the list/map toggle visible again, even after a state
        // that hid it.
        turnTypebtn.setVisibility(View.VISIBLE);
        List<PersonGroupData> list = Arrays.asList(respone.data);
        // This check always passes because empty data returned above; mPersonMapData is replaced,
        // not appended to.
        if (list.size() > 0) {
            mPersonMapData.clear();
            mPersonMapData.addAll(list);
            convergeMapData(list); // 地图合并数据
        }

    }

    /**
     * Loads an avatar into the marker view of holder, then swaps the placeholder marker for one
     * drawn from the updated view. The current mMarkerGeneration is captured before the load. A
     * completion that arrives after refreshData has run again is dropped, because that redraw
     * cleared the map and made new markers. A blank url starts no load, and a failed load is only
     * logged, so in both cases the placeholder stays.
     */
    public void getDrawable(final Overlay overlay, final LatLng point, final String userId,
            String url, final int size, final MapViewHolder holder) {

        if (!TextUtils.isEmpty(url.trim())) {
            LogSystem.d("ImageLoader", "getDrawable uri = " + url);
            final int generation = mMarkerGeneration;
            DisplayImageOptions options = mImageFetcher
                    .getRoundedOptions(R.drawable.beside_contact_default);
            mImageFetcher.loadImage(url, holder.mMapportraituri, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            LogSystem.e("ImageLoader", "onLoadingFailed  ....");
                        }

                        @Override
                        public void onLoadingComplete(final String imageUri, View view,
                                final Bitmap loadedImage) {
                            LogSystem.d("ImageLoader", "onLoadingComplete  ....");
                            if (generation != mMarkerGeneration) {
                                return;
                            }
                            // Removes the placeholder and adds a new marker at the same point with
                            // the same title and zIndex, so marker clicks still find the group in
                            // mapData.
                            overlay.remove();
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(holder.mMapPersonView);
                            MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9).title(userId);
                            mBaiduMap.addOverlay(option);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title menu opens only when sharing is on or the map is showing.
        if (id == R.id.beside_view_title_right_id) {
            if (mIsSharePosition || searchType) { // 已共享时显示
                mDialogRightBtn.setDialogLoaction(null, null, Gravity.CENTER);
                showProgressDialog(mDialogRightBtn);
            }
        } else if (id == R.id.activity_besideperson_allow_share_button_id) {
            // Allowing sharing shows the normal layout, sets sharing on and zeroes the
            // coordinates, so onMapFinish treats the position as unknown. It then starts a list
            // refresh, which with sharing on asks for a location.
            BesideInitUtil.reportWrapper(161400002L);
            switchLayout(STATE_NORMAL);
            mIsSharePosition = true;
            mLongitude = 0;
            mLatitude = 0;
            releaseToRefershListView();
        } else if (id == R.id.beside_activity_person_share) {

            // Hide closes the menu and asks for confirmation before any close request is sent.
            dimissProgressDiaog(mDialogRightBtn);
            if (mDialogCleanPosition != null && !mDialogCleanPosition.isShowing()) {
                mDialogCleanPosition.show();
            }
        } else if (id == R.id.beside_activity_person_filter) {
            // Opens the filter screen with filtertpye 1; its result comes back in onActivityResult
            // under REQUEST_CODE_FILTER_PERSON.
            dimissProgressDiaog(mDialogRightBtn);
            Intent intent = new Intent();
            intent.setClass(this, BesideSearchFilterActivity.class);
            intent.putExtra("filtertpye", 1);
            startActivityForResult(intent, REQUEST_CODE_FILTER_PERSON);
            BesideInitUtil.reportWrapper(161400012L);
        } else if (id == R.id.beside_activity_person_right_button_cancel) {
            dimissProgressDiaog(mDialogRightBtn);
        } else if (id == R.id.beside_searchperson_turn_type_btn) {
            // searchType is true while the map shows. From the map, a user who shares goes to the
            // list, which refreshes once if needRefreshList was set; a user who does not share
            // gets the no-share state. From the list, the map is shown and the no-share and empty
            // views are hidden.
            if (searchType) {
                if (mIsSharePosition) {
                    mPersonListView.setVisibility(View.VISIBLE);
                    mMapViewParent.setVisibility(View.GONE);
                    convergeLayout.setVisibility(View.GONE);
                    turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_map);
                    if (needRefreshList) {
                        needRefreshList = false;
                        releaseToRefershListView();
                    }
                    BesideInitUtil.reportWrapper(161400010L);
                } else {
                    switchLayout(STATE_NO_SHARE);
                }
            } else {
                switchLayout(STATE_NORMAL);
                mPersonListView.setVisibility(View.GONE);
                mMapViewParent.setVisibility(View.VISIBLE);

                if(mMapView.getVisibility() == View.GONE) {
                    mMapView.setVisibility(View.VISIBLE);
                }

                mNoShareView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_list);
                BesideInitUtil.reportWrapper(161400011L);
            }
            // Flipped after the branch, so the checks above see the mode being left. On reaching
            // map mode, markers are redrawn from mPersonMapData when it has entries.
            searchType = !searchType;

            if (searchType) {
                if(mPersonMapData.size()>0){
                    refreshData();
                }
            }
        } else if (id == R.id.beside_search_title_broadcast) {

        } else if (id == R.id.beside_search_title_group) {
            Intent intent = new Intent();
            intent.setClass(this, BesideSearchGroupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (id == R.id.beside_searchperson_gridview_btn) {
            // Hides the grid panel and resets its height to 200dp, undoing any full-height
            // expansion from a swipe.
            convergeLayout.setVisibility(View.GONE);
            LayoutParams layoutParams = convergeLayout.getLayoutParams();
            layoutParams.height = dip2px(200);
            convergeLayout.setLayoutParams(layoutParams);
            BesideInitUtil.reportWrapper(161400019L);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the filter screen applies. The cached list is dropped because it was
        // loaded with the old filter, both values are read with -1 as default, and the list
        // reloads from the top. The new values are held in the fields of this activity instance.
        if (resultCode == RESULT_OK) {
            LogSystem.d(TAG, "onActivityResult,requestCode = " + requestCode);
            switch (requestCode) {
                case REQUEST_CODE_FILTER_PERSON:
                    mDynamicCache.deletePersonListCache();
                    perSexNum = data.getIntExtra(PERSONSEX, -1);
                    perOnlineNum = data.getIntExtra(PERSONONLINE, -1);
                    releaseToRefershListView();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts two-finger taps. Each second-pointer down either starts a new series, when none
        // is running or more than CLICK_TIME_LIMIT ms have passed since the series began, or adds
        // one to the count. The third tap shows the version in a toast and resets the series.
        // Example: taps at 0, 400 and 900 ms show the toast, while taps at 0, 400 and 1200 ms
        // start a new series at 1200 with count 1.
        int total = event.getPointerCount();
        int action = event.getAction();
        if (total == 2) {// 双指操作
            long currTime = System.currentTimeMillis();
            // getAction keeps the pointer index bits, and ACTION_POINTER_2_DOWN matches the down
            // of the pointer with index 1, the second finger.
            switch (action) {

                case MotionEvent.ACTION_POINTER_2_DOWN:
                    LogSystem.d("BesidePersonActivity", "==count==onTouchEvent===start======mClickCount="
                            + mClickCount + "=mFirstClickTime==" + mFirstClickTime + "=time="
                            + (currTime - mFirstClickTime));
                    if (mFirstClickTime == 0 || currTime - mFirstClickTime > CLICK_TIME_LIMIT) {
                        mClickCount = 1;
                        mFirstClickTime = currTime;
                    } else {
                        mClickCount++;
                    }
                    LogSystem.d("BesidePersonActivity", "==count==onTouchEvent===end======mClickCount="
                            + mClickCount + "=mFirstClickTime=="
                            + mFirstClickTime + "=currentTime="
                            + currTime);

                    if (mClickCount == 3) {
                        mClickCount = 0;
                        mFirstClickTime = 0;
                        ToastUtils.showLongToast(mContext, "verson = "+Config.VERSION);
                    }
                    break;
            }

        }
        // The event is always passed on to the base handler, whether or not it was counted.
        return super.onTouchEvent(event);
    }

    /**
     * 使用转化的经纬度构造新的数据
     * 
     * @param list 搜到的结果
     */
    public void convergeMapData(List<PersonGroupData> list) {
        // 构造新的List数据
        if (isExit) {
            return;
        }
        // With entries, half the marker width and height from resources go to the three-argument
        // convergeMapData, then refreshData draws markers from mapData. An empty list changes
        // nothing, so existing markers stay.
        if (list.size() < 1) {

        } else {
            MapViewHolder holder = new MapViewHolder();
            holder.mMapPersonView = this.getLayoutInflater().inflate(
                    R.layout.beside_item_search_personmap, null);

            holder.mMapPersonView.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            holder.mMapbackView = (LinearLayout) holder.mMapPersonView
                    .findViewById(R.id.beside_map_person_all);
            holder.mMapportraituri = (ImageView) holder.mMapPersonView
                    .findViewById(R.id.beside_map_person_view);
            holder.mMapNum = (TextView) holder.mMapPersonView
                    .findViewById(R.id.beside_map_person_number);


            holder.mMapbackView
            .setBackgroundResource(R.drawable.beside_discovery_map_pin);
            holder.mMapNum.setVisibility(View.VISIBLE);
            holder.mMapNum.setText(String.valueOf(1));


            // getDimension returns pixels as a float; the casts truncate the value before it is
            // halved.
            int width = (int) getResources().getDimension(R.dimen.beside_person_map_width);
            int height = (int) getResources().getDimension(R.dimen.beside_person_map_height);

            convergeMapData(list, width / 2, height / 2);
            refreshData();
        }

    }

    /**
     * Clears every overlay and draws one marker per mapData entry at the first member's position.
     * A group shows the group pin with its size as a badge, for example 3 for three people. A
     * single person gets the single pin and the default avatar. Each marker's title is the entry
     * key, which marker clicks use to look the group up again. The first member's avatar is then
     * loaded through getDrawable.
     */
    private void refreshData() {
        if (isExit) {
            return;
        }

        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }
        // Bumped right after the clear and before any new marker exists, so every avatar load
        // started below carries the new value.
        mMarkerGeneration++;

        Iterator<Map.Entry<String, List<PersonGroupData>>> it = mapData
                .entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, List<PersonGroupData>> entry = it.next();
            // The first member's coordinates and portrait stand for the whole group.
            PersonGroupData data = entry.getValue().get(0);
            double getlat = data.lat;
            double getlongt = data.longt;
            MapViewHolder holder = new MapViewHolder();
            holder.mMapPersonView = this.getLayoutInflater().inflate(
                    R.layout.beside_item_search_personmap, null);

            holder.mMapPersonView.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            holder.mMapbackView = (LinearLayout) holder.mMapPersonView
                    .findViewById(R.id.beside_map_person_all);
            holder.mMapportraituri = (ImageView) holder.mMapPersonView
                    .findViewById(R.id.beside_map_person_view);
            holder.mMapNum = (TextView) holder.mMapPersonView
                    .findViewById(R.id.beside_map_person_number);


            if (entry.getValue().size() > 1) {
                holder.mMapbackView
                .setBackgroundResource(R.drawable.beside_discovery_map_pin);
                holder.mMapNum.setVisibility(View.VISIBLE);
                holder.mMapNum.setText(String.valueOf(entry.getValue().size()));
            } else {
                holder.mMapportraituri
                .setBackgroundResource(R.drawable.beside_contact_default);
                holder.mMapbackView
                .setBackgroundResource(R.drawable.beside_discovery_map_pin_single);
                holder.mMapNum.setVisibility(View.GONE);

            }

            LatLng point = new LatLng(getlat, getlongt);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(holder.mMapPersonView);
            MarkerOptions option = new MarkerOptions()
            .position(point)
            .icon(bitmap)
            .zIndex(9).title(entry.getKey());
            Overlay overlay = mBaiduMap.addOverlay(option);
            getDrawable(overlay, point, entry.getKey(), data.portraituri, entry.getValue().size(), holder);
        }
    }

    /***
     * 人员页跳转
     * 
     * @param userid
     */
    public void jumpPersonPage(long userid) {
        // Hides the grid panel before leaving, then opens the personal page with the id in
        // extra_userid.
        convergeLayout.setVisibility(View.GONE);
        Intent intent = new Intent(mContext, PersonalPageActivity.class);
        intent.putExtra("extra_userid", userid);

        mContext.startActivity(intent);
    }

    /**
     * 点击过个覆盖物事件处理,更新圈圈中人数和点击 滑出view
     * 
     * @param userid
     */
    @Override
    public void onOverItemClick(final String userid) {
        // Same flow as the marker click listener, looking the group up by the given key. Two or
        // more members fill the grid; one member opens that person's page.
        convergeData.clear();
        convergeData.addAll(mapData.get(userid));
        if (convergeData.size() > 1) {
            convergeLayout.setVisibility(View.VISIBLE);
            convergeAdapter.notifyDataSetChanged();
            BesideInitUtil.reportWrapper(161400017L);
        }else {
            BesideInitUtil.reportWrapper(161400016L);
            jumpPersonPage(convergeData.get(0).getUserid());
        }

    }

    /**
     * 点击地图，隐藏滑出层
     */
    @Override
    public void onMapViewClick() {
        // A tap on the map hides the grid panel and reports the same event code as the panel's
        // close button.
        convergeLayout.setVisibility(View.GONE);
        BesideInitUtil.reportWrapper(161400019L);
    }

    /**
     * 地图拖动或者缩放结束
     */
    @Override
    public void onMapViewStatusChange(double longitude, double latitude) {
        // The end of a drag or zoom reloads map data for the new visible area through
        // loadingBesidePersonMapData.
        loadingBesidePersonMapData();
    }

    @Override
    protected void onDestroy() {
        // Stops DataMonitor callbacks to this activity and forwards destroy to the MapView before
        // the base class finishes.
        DataMonitor.getInstance().unregisterListener(this);
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Forwards pause to the MapView and hides the map and its parent; onResume shows them
        // again in map mode. isPause tells onResume that the activity is returning from the
        // background.
        if (mMapView != null) {
            mMapView.onPause();
        }
        isPause = true;
        mMapView.setVisibility(View.GONE);
        mMapViewParent.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Map mode always shows the map and the switch-to-list button. In list mode the list is
        // shown when sharing is on or on the first resume after onCreate. After a pause without
        // sharing it stays hidden, unless a share-status task is still running and rows exist.
        if (searchType) {
            mPersonListView.setVisibility(View.GONE);
            mMapViewParent.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.VISIBLE);
            mNoShareView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
            turnTypebtn.setVisibility(View.VISIBLE);
            turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_list);

        } else {
            if (mIsSharePosition || !isPause) {
                mPersonListView.setVisibility(View.VISIBLE);
            } else {
                mPersonListView.setVisibility(View.GONE);
            }

            if (mGetOrCloseUserSharePosition!=null) {
                // 获取共享状态的任务仍在执行时，已有数据则保持列表可见
                LogSystem.e("ShareTask", "mGetOrCloseUserSharePosition.getStatus() = "+
                        mGetOrCloseUserSharePosition.getStatus());
                LogSystem.e("ShareTask", "Status.RUNNING = "+AsyncTask.Status.RUNNING);
                // getStatus stays RUNNING until onPostExecute has run; only then does it report
                // FINISHED.
                if (mGetOrCloseUserSharePosition.getStatus() == AsyncTask.Status.RUNNING) {
                    if (!mPersonListData.isEmpty()) {
                        mPersonListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            mMapViewParent.setVisibility(View.GONE);
            mMapView.setVisibility(View.GONE);
            turnTypebtn.setVisibility(View.VISIBLE);
            turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_map);
        }

        // Cleared only after the checks above have used it.
        isPause = false;

        // Forwards resume to the MapView after the views are set up.
        if (mMapView != null) {
            mMapView.onResume();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {

        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mMapView != null) {

        }
    }

    /**
     * 聚合人员列表适配器
     */
    class BesidePersonConvergeAdapter extends BaseAdapter {
        /**
         * Adapter over the same convergeData list that the activity fills; it takes its own image
         * fetcher from BesideInitUtil rather than using the activity's.
         */
        private Activity activity;
        private ArrayList<PersonGroupData> convergeList;
        private ImageFetcher mImageFetcher;

        public BesidePersonConvergeAdapter(Activity activity, ArrayList<PersonGroupData> temp) {
            this.activity = activity;
            this.convergeList = temp;
            mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
        }

        @Override
        public int getCount() {
            // Either branch yields the list size, so an empty group gives 0 rows.
            return convergeList.size() > 0 ? convergeList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // An empty list yields null here and id 0 below; otherwise the item id is the person's
            // user id.
            return convergeList.size() > 0 ? convergeList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return convergeList.size() > 0 ? convergeList.get(position).getUserid() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Rows are reused. A new row is inflated and its views cached as a ViewHolder tag only
            // when convertView is null.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.beside_item_search_personconverge, null);

                viewHolder.convergebackView = (LinearLayout) convertView
                        .findViewById(R.id.beside_converge_person_backview);
                viewHolder.convergeSex = (ImageView) convertView
                        .findViewById(R.id.beside_converge_person_sex);
                viewHolder.convergeImageView = (ImageView) convertView
                        .findViewById(R.id.beside_converge_person_view);
                viewHolder.convergeDistance = (TextView) convertView
                        .findViewById(R.id.beside_converge_person_distance);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PersonGroupData data = convergeList.get(position);

            DisplayImageOptions options = mImageFetcher
                    .getRoundedOptions(R.drawable.beside_contact_default);
            // Loads the avatar into the row with the rounded default image as placeholder and no
            // listener.
            mImageFetcher.loadImage(data.getPortraituri(),
                    viewHolder.convergeImageView, options, null);

            viewHolder.convergeDistance.setText(data.distance);
            // Three sex values select the male, female and unknown background and icon. Any other
            // value leaves what a reused row showed before.
            if (data.sex.equals("男")) {
                viewHolder.convergebackView
                .setBackgroundResource(R.drawable.beside_img_people_sex_male_bg); // 背景色
                viewHolder.convergeSex
                .setImageResource(R.drawable.beside_person_sex_male);
            } else if (data.sex.equals("女")) {
                viewHolder.convergebackView
                .setBackgroundResource(R.drawable.beside_img_people_sex_female_bg); // 背景色
                viewHolder.convergeSex
                .setImageResource(R.drawable.beside_person_sex_female);
            } else if (data.sex.equals("未知")) {
                viewHolder.convergebackView
                .setBackgroundResource(R.drawable.beside_img_people_sex_unknow_bg); // 背景色
                viewHolder.convergeSex
                .setImageResource(R.drawable.beside_person_sex_unknown);
            }

            return convertView;
        }

    }

    /**
     * Cached views of one grid row, stored as the row's tag.
     */
    static class ViewHolder {
        ImageView convergeImageView;
        ImageView convergeSex;
        LinearLayout convergebackView;

        TextView convergeDistance;

    }

    /**
     * 获取或关闭用户位置共享状态，lswitch为1表示已共享
     */
    class GetOrCloseUserSharePosition extends
            AsyncTask<Boolean, Void, BesidePersonGroupListResponse> {

        /**
         * Set in doInBackground from the first parameter and read in onPostExecute to tell a
         * status query (true) from a close request (false).
         */
        boolean getFlag;
        @Override
        protected BesidePersonGroupListResponse doInBackground(Boolean... params) {
            getFlag = params[0];
            // Offline, no request is made and null goes to onPostExecute, which takes the failure
            // branch.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                GetData getData = new GetData(mContext);
                String url = getFlag ?
                        Config.get_user_share_position_switch() : Config.close_user_share_position();
                return getData.getOrCloseUserShare(url);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BesidePersonGroupListResponse result) {
            // A 200 response whose first entry has lswitch 1 means sharing is on: the flag is set
            // and a location is requested. Any other 200 response, including a close reply without
            // lswitch 1, means sharing is off. In that case rows, list cache and pull state are
            // cleared and the no-share view shows.
            if (result != null && result.status == 200) {
                PersonGroupData[] data = result.data;
                if (data != null && data.length > 0 && data[0] != null && data[0].getLswitch() == 1) {
                    mIsSharePosition = true;
                    requestLocation();
                } else {
                    mIsSharePosition = false;
                    if (mPersonListData != null && !mPersonListData.isEmpty()) {
                        mPersonListData.clear();
                        mBesidePersonListAdapter.refreshListAdapter(mPersonListData);
                    }
                    mPersonListView.onRefreshComplete();
                    mDynamicCache.deletePersonListCache();
                    switchLayout(STATE_NO_SHARE);
                }
            } else {
                // A failure ends the pull. A failed query shows error or no network only when no
                // rows exist, and a failed close just dismisses the progress dialog. The
                // server-error toast appears only while the network is up.
                mPersonListView.onRefreshComplete();
                if (getFlag) {
                    if (mPersonListData == null || mPersonListData.isEmpty()) {
                        if (NetworkHelpers.isNetworkAvailable(mContext)) {
                            switchLayout(STATE_ERROR);
                        } else {
                            switchLayout(STATE_ERROR_NO_NETWORK);
                        }
                    }
                } else {
                    dimissProgressDiaog(mLoadingProgressDialog);
                }
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                }
            }
        }
    }

    /**
     * Views of one map marker: the inflated root is rendered into the marker bitmap, and it holds
     * the pin background, the avatar and the count badge.
     */
    class MapViewHolder {
        private View mMapPersonView; // 地图气泡View
        private LinearLayout mMapbackView;
        private ImageView mMapportraituri;
        private TextView mMapNum;

    }
}

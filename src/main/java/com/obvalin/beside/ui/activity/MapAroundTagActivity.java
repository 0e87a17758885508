/*
 * Shows a Baidu map of landmarks around a position, with a searchable landmark list beside it, and
 * hands the chosen landmark back to the caller as an activity result. onCreate reads the launch
 * extras and picks one flow. It either locates the device and then loads nearby landmarks in
 * GetAroundMakerList, or loads one group landmark in GetMarker, or centres the map on a landmark
 * passed in the intent. Keyword searches and landmark creation go through MarkerAttentionManager,
 * and their results come back asynchronously to onUpdateData, which this activity receives because
 * it registers with DataMonitor. Selecting a landmark either finishes at once with its name, id
 * and coordinates, or first downloads a map image in GetMapImage and adds the saved image path.
 * The makerList array is the shared state: refershData writes it, and the search filter, map
 * marker taps and list resets read it.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataListener;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.LocationManager;
import com.obvalin.beside.manager.MarkerAttentionManager;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.ui.adapter.MarkerListAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;

public class MapAroundTagActivity extends BaseActivity implements View.OnClickListener, DataListener {
    private static final String TAG = MapAroundTagActivity.class.getSimpleName();

    /**
     * Intent extra key for the launching screen, holding one of the START_ACTIVITY_FROM_* values.
     * It is read into mFromType, which defaults to START_ACTIVITY_FROM_BESIDE_MAIN.
     */
    public static final String START_ACTIVITY_FROM = "start_activity_from";

    /**
     * Intent extra key that decides what a list click does. START_ACTIVITY_FOR_RESULT, the
     * default, returns the marker as this activity's result; any other value opens
     * MarkerAroundBroadcastListActivity for the clicked marker.
     */
    public static final String START_ACTIVITY_FLAG = "start_activity_flag";

    public static final int START_ACTIVITY_FOR_RESULT = 1;

    public static final int START_ACTIVITY_FOR_ACTIVITY = 2;

    /**
     * Result extra holding the selected marker's id. onBackPressed puts -1L here when nothing was
     * chosen.
     */
    public static final String RESULT_MARKER_ID = "result_marker_id";

    public static final String RESULT_MARKER_NAME = "result_marker_name";;

    /**
     * Boolean extra. When true, choosing a landmark downloads a map image before returning, and
     * the delete button is hidden.
     */
    public static final String RESULT_SIGN_IN = "result_sign_in";

    /**
     * Boolean extra. When true, pressing back sends a "com.exitsend" broadcast and finishes
     * without setting any result.
     */
    public static final String RESULT_SIGN_IN_BACK = "result_sign_in_back";

    /**
     * Every path that returns a landmark fills the two coordinate extras from getLongitude() and
     * getLatitude(), not from the marker's own position.
     */
    public static final String RESULT_LONGITUDE = "result_longitude";

    public static final String RESULT_LATITUDE = "result_latitude";

    /**
     * The launch source chooses the title in onCreate, whether the device is located, and whether
     * a created landmark is returned to the caller.
     */
    public static final int START_ACTIVITY_FROM_BESIDE_MAIN = 1;

    public static final int START_ACTIVITY_FROM_SENDBROADCAST = 2;

    public static final int START_ACTIVITY_FROM_MANAGER_GROUP = 3;

    /**
     * With this launch source no location request is made. The map is centred on the marker passed
     * as "extra_maker", and the search box and delete button are hidden.
     */
    public static final int START_ACTIVITY_FROM_BROADCAST_LIST = 4;

    private int mFromType;

    private BaiduMap mBaiduMap;

    private View mMapViewParent;

    private View mSearchView;

    /**
     * Copy of the START_ACTIVITY_FLAG extra. It chooses the item-click branch and which report
     * code is sent on several actions.
     */
    private int mStartResultFlag;

    private ListView mMarkerListView;

    private Button mButtonClearSearch;

    protected EditText mEditTextSearch;

    private LinearLayout mTipsLayout;

    private TextView mTipsError;

    /**
     * Started from the location callback in onCreate, with longitude first and latitude second.
     */
    private GetAroundMakerList mGetAroundMakerList;

    /**
     * Holds the list returned synchronously by queryMarkersByKeyword. onUpdateData declares its
     * own local variable with the same name, so asynchronous results never reach this field.
     */
    private ArrayList<Marker> queryMarkers;

    private LocationManager mLocationManager;

    /** 地标关注管理者 */
    private MarkerAttentionManager markerManager;

    /**
     * A single adapter backs the list view, the keyword filter and the search results. Its
     * mListDataFromQuery flag records whether the rows came from a server search.
     */
    private MarkerListAdapter markerListAdapter;

    /** 搜索的关键词 */
    private String mQueryKeyword;

    /** 一个百度地图 */
    private MapView mMapView = null;

    /** 指定地标的id */
    private long makerId;

    /** 地标信息对象 */
    private Marker[] makerList;

    private Marker mReturnMarker;// 选中地标后返回结果时使用

    /**
     * Id of the row to pre-select in the adapter. The value -1 means no row is pre-selected.
     */
    private long mSelectedMarkerId = -1;

    public static final String API_KEY = "YOUR_BAIDU_API_KEY";

    /**
     * Created lazily by showLoadingDialog and reused for every loading state, so one dismiss call
     * hides whichever message is showing.
     */
    private ProgressDialogF mProgressDialog;

    // 是群成员还是群主,true 表示群主，false表示群成员
    private boolean identity = true;

    /**
     * Raw "group_identity" extra. The values 1 and 2 set identity to true, 3 sets it to false, and
     * any other value leaves identity at its default of true.
     */
    private int groupIdentity;

    /**
     * Group URI passed to GetMarker, which uses it to fetch the group's landmark.
     */
    private String mGroupUri;

    /**
     * Landmark returned by GetMarker. It may be null, and initGroupIdentityView then falls back to
     * requestLocation.
     */
    private Marker groupMarker;

    /**
     * Stays true only while a network request started in onCreate is pending. When it is false at
     * the end of onCreate, the loading dialog is closed at once.
     */
    private boolean mIsRequestLocation = true;

    private boolean isSignin;

    private boolean isSigninBack2List;

    /**
     * Clicking this button finishes the activity with RESULT_OK and a null data intent.
     */
    private RelativeLayout mDeleteBtn;

    /**
     * Reads the launch extras, sets the title, registers for DataMonitor callbacks and builds the
     * map. It then starts whichever request the launch source and group identity call for, shows
     * the loading dialog, and builds the list. The map and adapter must exist before the callbacks
     * and goSigninMap that use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_maparoundtag);
        mLocationManager = mEngine.getManager(LocationManager.class);
        mContext = this;

        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleRightView.setVisibility(View.INVISIBLE);

        // Missing extras default to result mode launched from the main screen, with no
        // pre-selected marker and sign-in off.
        mStartResultFlag = getIntent().getIntExtra(START_ACTIVITY_FLAG, START_ACTIVITY_FOR_RESULT);
        mFromType = getIntent().getIntExtra(START_ACTIVITY_FROM, START_ACTIVITY_FROM_BESIDE_MAIN);
        mSelectedMarkerId = getIntent().getLongExtra("com.obvalin.beside.map_landmark_selected", -1);
        isSignin = getIntent().getBooleanExtra(RESULT_SIGN_IN, false);
        isSigninBack2List = getIntent().getBooleanExtra(RESULT_SIGN_IN_BACK, false);
        groupIdentity = getIntent().getIntExtra("group_identity", 0);
        mGroupUri = getIntent().getStringExtra("send_broadcast_group_uri");
        if (groupIdentity == 1 || groupIdentity == 2) {
            identity = true;
        }
        else if (groupIdentity == 3) {
            identity = false;
        }

        if (mFromType == MapAroundTagActivity.START_ACTIVITY_FROM_BESIDE_MAIN) {
            if (identity) {
                mTitleTextView.setText(R.string.maparoundtag_activity_title_group);
            }
            else {
                mTitleTextView.setText(R.string.maparoundtag_activity_title_menber);
            }
        }
        else if (mFromType == MapAroundTagActivity.START_ACTIVITY_FROM_SENDBROADCAST
                || mFromType == MapAroundTagActivity.START_ACTIVITY_FROM_MANAGER_GROUP) {
            mTitleTextView.setText(R.string.choose_landmark);
        }

        // Registration happens before any manager call, so search and creation results from
        // markerManager can reach onUpdateData. It is undone in onDestroy.
        DataMonitor.getInstance().registerDataListener(this);
        // This must run before the location callback, which uses mBaiduMap.
        initMapView();
        if (mFromType != MapAroundTagActivity.START_ACTIVITY_FROM_BROADCAST_LIST) {
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                // Group owners, and every launch that is not from the main screen, locate the
                // device and load nearby landmarks. Group members launched from the main screen
                // fetch only the group's landmark through GetMarker.
                if (identity || !(mFromType == START_ACTIVITY_FROM_BESIDE_MAIN)) {
                    mLocationManager.getLongLatFromBaidu(new BaseManager.LoadDataListener<Marker>() {

                        @Override
                        public void onFinish(List<Marker> result) {
                            // Only the first element of the result is read, and it is used as the
                            // current position.
                            final Marker marker = result.get(0);
                            MyLocationData locationData = new MyLocationData.Builder().direction(100)
                                    .latitude(marker.lat).longitude(marker.longt).build();
                            // NORMAL mode keeps the camera still while the location dot moves. The
                            // true argument shows direction, and null keeps the SDK's default
                            // icon.
                            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                    com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true,
                                    null));
                            mBaiduMap.setMyLocationData(locationData);

                            MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLng(new LatLng(marker.lat, marker.longt));
                            mBaiduMap.animateMapStatus(mapstatusupdate);
                            if (identity
                                    || !(mFromType == MapAroundTagActivity.START_ACTIVITY_FROM_BESIDE_MAIN)) {
                                mGetAroundMakerList = new GetAroundMakerList();
                                // The order of the arguments matters: GetAroundMakerList reads
                                // params[0] as longitude and params[1] as latitude.
                                mGetAroundMakerList.execute(marker.longt, marker.lat);
                            }
                            // dimissDialog does nothing when the dialog is already hidden, so the
                            // second dismiss in GetAroundMakerList.onPostExecute has no effect.
                            dimissDialog();
                        }

                        @Override
                        public void onFailed(String errMessage) {
                            // Clearing the flag here matters only if the failure arrives before
                            // the end of onCreate. A later failure closes the dialog directly on
                            // the next line.
                            mIsRequestLocation = false;
                            dimissDialog();
                            ToastUtils.showLongToast(MapAroundTagActivity.this,
                                    R.string.toast_get_location_failed_please_retry_later);
                        }

                    });
                }
                else {
                    new GetMarker().execute();
                }
            }
            else {
                // No network means no request is made. The flag stays false, and the dialog shown
                // below is closed again at the end of onCreate.
                mIsRequestLocation = false;
            }
        }
        else {
            // A broadcast-list launch needs no request. The flag only decides whether the loading
            // dialog stays up until goSigninMap closes it.
            if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                mIsRequestLocation = false;
            }
        }

        // The dialog is shown on every launch. It is closed by whichever request path finishes, by
        // goSigninMap, or by the check at the end of this method.
        showLoadingDialog(R.string.activity_mapround_progress_dialog_body);

        // The manager is shared through BesideInitUtil, and setContext binds it to this activity
        // before any search or create call.
        markerManager = BesideInitUtil.getBesideInitUtilInstance().mAttentionMarkerManager;
        markerManager.setContext(this);
        markerListAdapter = new MarkerListAdapter(this);
        // Pre-selection has to be set on the adapter before initActivityView attaches the adapter
        // to the list.
        if (mSelectedMarkerId != -1) {
            markerListAdapter.setOneMarkerSelected(mSelectedMarkerId);
        }

        initActivityView();
        // This runs after initMapView because goSigninMap resizes mMapViewParent and moves
        // mBaiduMap.
        if (mFromType == START_ACTIVITY_FROM_BROADCAST_LIST) {
            Marker marker = getIntent().getParcelableExtra("extra_maker");
            goSigninMap(marker.longt, marker.lat);
        }

        if (!mIsRequestLocation) {
            dimissDialog();
        }
    }

    /**
     * Makes the map container as tall as UIUtils.SCREENHEIGHT and puts the location dot at the
     * given point. It then animates the camera there and closes the loading dialog. The parameters
     * are longitude first, but LatLng takes latitude first, so the values are swapped when they
     * are passed on.
     */
    private void goSigninMap(double longitude, double latitude) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMapViewParent.getLayoutParams();
        lp.height = UIUtils.SCREENHEIGHT;
        mMapViewParent.setLayoutParams(lp);
        mMapViewParent.setVisibility(View.VISIBLE);
        double mLongitude = longitude;
        double mLatitude = latitude;
        MyLocationData locationData = new MyLocationData.Builder().direction(100).latitude(mLatitude)
                .longitude(mLongitude).build();
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mBaiduMap.setMyLocationData(locationData);

        MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLng(new LatLng(mLatitude, mLongitude));
        mBaiduMap.animateMapStatus(mapstatusupdate);
        dimissDialog();
    }

    /**
     * Sends a report code, then sends a back key down/up pair, so the title-bar back button goes
     * through the same key handling as the hardware back key.
     */
    @Override
    protected void onTitleBackPressed() {
        if (mFromType == START_ACTIVITY_FROM_BESIDE_MAIN) {
            BesideInitUtil.reportWrapper(3271400001L);
        }
        else {
            BesideInitUtil.reportWrapper(160500000L);
        }
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Reuses the one dialog and only changes its message. Because outside touches cannot cancel
     * it, only the back key can close it early, and the empty cancel listener stops no background
     * work.
     */
    private void showLoadingDialog(int message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
        }

        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        mProgressDialog.setMessage(getString(message));

        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every completion
     * path can call it without checking.
     */
    private void dimissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 初始化Activity的View
     */
    private void initActivityView() {
        // Tips views show the "not found, tap to create" prompt. Tapping mTipsError opens
        // showCreateLandmarkDialog.
        mTipsLayout = (LinearLayout) findViewById(R.id.query_markerlist_error_layout);

        mTipsError = (TextView) findViewById(R.id.query_markerlist_error_tips);
        mTipsError.setOnClickListener(this);

        mButtonClearSearch = (Button) findViewById(R.id.button_clear_search);
        mButtonClearSearch.setOnClickListener(this);
        mButtonClearSearch.setVisibility(View.GONE);

        mDeleteBtn = (RelativeLayout) findViewById(R.id.map_delete_maker_RL);

        // In sign-in mode the delete button is hidden and gets no click listener.
        if (!isSignin) {
            mDeleteBtn.setOnClickListener(this);
            mDeleteBtn.setVisibility(View.VISIBLE);
        }
        else {
            mDeleteBtn.setVisibility(View.GONE);
        }
        // A broadcast-list launch only displays a location, so search and delete are hidden
        // whatever isSignin says.
        if (mFromType == START_ACTIVITY_FROM_BROADCAST_LIST) {
            mSearchView = findViewById(R.id.maparound_searchbox_id);
            mSearchView.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.GONE);
            setTitle("我在这里");
        }

        mEditTextSearch = (EditText) findViewById(R.id.edittext_search);
        mEditTextSearch.setSelected(false);
        mEditTextSearch.clearFocus();

        mEditTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int startx, int before, int count) {
                // All whitespace is removed, not only the ends, so typing "city park" filters on
                // "citypark".
                mQueryKeyword = s.toString().trim();
                mQueryKeyword = mQueryKeyword.replaceAll("\\s*", "");
                if (mQueryKeyword.length() > 0) {
                    mButtonClearSearch.setVisibility(View.VISIBLE);
                    // Keywords of 1 to 10 characters filter the local list. Anything longer shows
                    // a toast, and afterTextChanged then trims the text back to 10 characters.
                    if (mQueryKeyword.length() < 11) {
                        // The filter source is reset to the full nearby list before each filter,
                        // so each keystroke filters all landmarks rather than the previous result.
                        if (makerList != null && makerList.length > 0) {
                            markerListAdapter.setFilterQueryListData(Arrays.asList(makerList));
                        }
                        markerListAdapter.getFilter().filter(mQueryKeyword);
                    }
                    else {
                        ToastUtils.showShortToast(MapAroundTagActivity.this,
                                R.string.search_landmark_word_number_max10);
                    }
                    // The map is hidden while any keyword is present, so the list gets the screen.
                    // Clearing the text shows the map again.
                    mMapViewParent.setVisibility(View.GONE);
                }
                else {
                    mButtonClearSearch.setVisibility(View.GONE);
                    mMapViewParent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncation example: typing "abcdefghijk" leaves "abcdefghij". Replacing the text
                // fires the watcher again, but the second pass has length 10 and stops. Spaces are
                // stripped only when this rewrite happens.
                String query = s.toString().trim().replaceAll("\\s*", "");
                if (query.length() > 0) {
                    if (query.length() > 10) {
                        query = query.substring(0, 10);
                        s.delete(0, s.length());
                        s.append(query);
                    }
                }

            }
        });

        mEditTextSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up events are handled. Every key other than delete returns false, so
                // the EditText still processes it.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: { // 返回键的处理
                        // 在《我在这里》中按下手机上的返回键
                        BesideInitUtil.reportWrapper(3271400003L);
                    }
                        break;

                    case KeyEvent.KEYCODE_ENTER: {
                        // Enter starts a server search only for a non-empty keyword of at most 10
                        // characters. An empty keyword falls through to the outer break and does
                        // nothing.
                        if (!TextUtils.isEmpty(mQueryKeyword)) {
                            if (mQueryKeyword.length() < 11) {
                                doQueryMarkersByKey();
                            }
                            else {
                                ToastUtils
                                        .showShortToast(MapAroundTagActivity.this, R.string.search_landmark_word_number_max10);
                            }
                            break;
                        }
                    }
                        break;
                    case KeyEvent.KEYCODE_DEL: {// 删除键处理
                        // When the text is already empty, the delete key restores the full nearby
                        // list, or an empty list if none has loaded, and marks it as non-search
                        // data. Every delete key-up is consumed.
                        if (TextUtils.isEmpty(mQueryKeyword)) {
                            mTipsLayout.setVisibility(View.GONE);
                            mMapViewParent.setVisibility(View.VISIBLE);
                            mMarkerListView.setVisibility(View.VISIBLE);
                            if (makerList != null) {
                                markerListAdapter.setListData(Arrays.asList(makerList));
                            }
                            else {
                                markerListAdapter.setListData(new ArrayList<Marker>());
                            }
                            markerListAdapter.notifyDataSetChanged();
                            markerListAdapter.mListDataFromQuery = false;
                            mMarkerListView.setOnItemClickListener(markerListItemClickListener());
                        }
                        return true;
                    }

                    default:
                        break;
                    }
                }

                return false;
            }
        });

        mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a report code is sent. Returning false lets the EditText still take focus
                // and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mStartResultFlag == START_ACTIVITY_FOR_RESULT) {
                        BesideInitUtil.reportWrapper(160500001L);
                    }
                    else {
                        BesideInitUtil.reportWrapper(3271400002L);
                    }
                }
                return false;
            }
        });

        mMarkerListView = (ListView) findViewById(R.id.listview_makerlist_id);
        mMarkerListView.setAdapter(markerListAdapter);

        markerListAdapter.setListView(mMarkerListView);
        // The flag starts false, meaning nearby data. Click reporting uses it to tell search
        // results apart from nearby rows.
        markerListAdapter.mListDataFromQuery = false;
        mMarkerListView.setOnItemClickListener(markerListItemClickListener());

    }

    /**
     * 初始化群身份
     */
    private void initGroupIdentityView() {
        // Runs after GetMarker and changes the screen only for main-screen launches. Owners just
        // lose the delete button. Members get a full-height map of the group landmark, with no
        // search box or list.
        if (mFromType == START_ACTIVITY_FROM_BESIDE_MAIN) {
            if (identity) {
                mDeleteBtn.setVisibility(View.GONE);
            }
            else {
                mSearchView = findViewById(R.id.maparound_searchbox_id);
                mSearchView.setVisibility(View.GONE);
                mDeleteBtn.setVisibility(View.GONE);
                mMarkerListView.setVisibility(View.GONE);

                ViewGroup.LayoutParams lp = mMapViewParent.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.FILL_PARENT;
                mMapViewParent.setLayoutParams(lp);
                if (groupMarker != null) {
                    MyLocationData locationData = new MyLocationData.Builder().direction(100)
                            .latitude(groupMarker.lat).longitude(groupMarker.longt).build();
                    // Only the location data is updated here. Unlike the onCreate callback, no
                    // location configuration is set and the camera is not moved.
                    mBaiduMap.setMyLocationData(locationData);
                    refershGroupMenberData(groupMarker);
                    dimissDialog();
                }
                else {
                    // no group marker, fall back to locating
                    requestLocation();
                }
            }
        }
    }

    /**
     * Returns a new listener each time. Callers reinstall it after swapping list data. Result mode
     * returns the row's marker, and any other mode opens the broadcast list for the marker stored
     * on the row view's tag.
     */
    private AdapterView.OnItemClickListener markerListItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mStartResultFlag == START_ACTIVITY_FOR_RESULT) {
                    // Different report codes are sent for search-result rows and for nearby rows.
                    if (markerListAdapter.mListDataFromQuery) {
                        BesideInitUtil.reportWrapper(3270600003L);
                    }
                    else {
                        BesideInitUtil.reportWrapper(3270600008L);
                    }

                    if (isSignin) {
                        showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body2);
                        // mReturnMarker is stored before the task starts, because
                        // GetMapImage.onPostExecute reads it to fill the result.
                        mReturnMarker = (Marker) parent.getItemAtPosition(position);
                        new GetMapImage().execute(((Marker) parent.getItemAtPosition(position)).longt,
                                ((Marker) parent.getItemAtPosition(position)).lat);
                    }
                    else {
                        Intent data = new Intent();
                        data.putExtra(MapAroundTagActivity.RESULT_MARKER_NAME,
                                ((Marker) parent.getItemAtPosition(position)).name);
                        data.putExtra(MapAroundTagActivity.RESULT_MARKER_ID,
                                ((Marker) parent.getItemAtPosition(position)).id);
                        // The returned coordinates come from the activity's current location, not
                        // from the clicked marker.
                        data.putExtra(MapAroundTagActivity.RESULT_LONGITUDE, MapAroundTagActivity.this.getLongitude());
                        data.putExtra(MapAroundTagActivity.RESULT_LATITUDE, MapAroundTagActivity.this.getLatitude());
                        setResult(RESULT_OK, data);
                        // The soft keyboard is hidden before finishing so it does not stay open
                        // over the calling screen.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        MapAroundTagActivity.this.finish();
                    }
                }
                else {
                    BesideInitUtil.reportWrapper(3271400010L);
                    Intent intent = new Intent(MapAroundTagActivity.this, MarkerAroundBroadcastListActivity.class);
                    // The marker is taken from the row view's tag, so this depends on the adapter
                    // tagging each row with its Marker.
                    intent.putExtra("extra_maker",
                            (Marker) view.getTag());
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Sends a report, then runs the search only when a network is available. A non-null list
     * returned at once is shown directly. A null return leaves the dialog up until onUpdateData
     * receives data type 17. Without a network nothing else happens.
     */
    private void doQueryMarkersByKey() {
        if (mFromType == START_ACTIVITY_FROM_BESIDE_MAIN) {
            BesideInitUtil.reportWrapper(3271400004L);
        }
        else {
            BesideInitUtil.reportWrapper(160500001L);
        }
        if (NetworkHelpers.isNetworkAvailable(this)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body);
            queryMarkers = markerManager.queryMarkersByKeyword(getLongitude(), getLatitude(), mQueryKeyword);
            if (queryMarkers != null) {
                dimissDialog();
                markerListAdapter.setListData(queryMarkers);
                markerListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 操作数据监听
        DataMonitor.getInstance().unregisterListener(this);

        if (mMapView != null) {
            // MapView lifecycle calls are forwarded in onDestroy, onPause and onResume, as the
            // Baidu map SDK requires of its host activity.
            mMapView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    /**
     * 按钮单击事件处理
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // There are three targets: the clear button resets the search, the not-found tip offers to
        // create a landmark, and the delete area returns RESULT_OK with no data.
        if (v.getId() == R.id.button_clear_search) {
            resetMarkerListView();
        }
        else if (v.getId() == R.id.query_markerlist_error_tips) {
            if (mStartResultFlag == START_ACTIVITY_FOR_RESULT) {
                BesideInitUtil.reportWrapper(160500002L);
            }
            else {
                BesideInitUtil.reportWrapper(3271400005L);
            }

            showCreateLandmarkDialog();
        }
        else if (v.getId() == R.id.map_delete_maker_RL) {
            setResult(RESULT_OK, null);
            finish();
        }
    }

    /**
     * Clearing the text fires the watcher, which hides the clear button and shows the map. The
     * list is restored only once nearby landmarks have loaded; otherwise the search results stay.
     */
    private void resetMarkerListView() {
        mEditTextSearch.setText("");
        if (makerList != null) {
            mTipsLayout.setVisibility(View.GONE);
            mMapViewParent.setVisibility(View.VISIBLE);
            mMarkerListView.setVisibility(View.VISIBLE);
            markerListAdapter.setListData(Arrays.asList(makerList));
            markerListAdapter.notifyDataSetChanged();
            markerListAdapter.mListDataFromQuery = false;
            mMarkerListView.setOnItemClickListener(markerListItemClickListener());
        }
    }

    /**
     * 创建地标对话框
     */
    private void showCreateLandmarkDialog() {
        // The single item embeds the current keyword. Choosing it creates a landmark with that
        // name at the current location, and the result arrives in onUpdateData as data type 19.
        String[] items = { getString(R.string.create_landmark, mQueryKeyword) };
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(getString(R.string.title_landmark));
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0: // create landmark listener
                    if (mStartResultFlag == START_ACTIVITY_FOR_RESULT) {
                        BesideInitUtil.reportWrapper(3270600005L);
                    }
                    else {
                        BesideInitUtil.reportWrapper(3271400006L);
                    }
                    showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body);
                    // The loading dialog stays up until onUpdateData closes it for this creation
                    // result.
                    markerManager.createALandmark(mQueryKeyword, getLongitude(), getLatitude());
                    break;
                }
            };
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mStartResultFlag != START_ACTIVITY_FOR_RESULT) {
                    // 取消
                    BesideInitUtil.reportWrapper(3271400007L);
                }
            }
        });
        Dialog dialog = builder.create();
        // An outside touch cancels the dialog, which also fires the cancel listener and its
        // report.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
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

    private void initMapView() {
        // This sets mBaiduMap, which every later map call uses, so it runs early in onCreate.
        mMapViewParent = findViewById(R.id.baiduMapView_parent_id);
        mMapViewParent.setVisibility(View.VISIBLE);
        mMapView = (MapView) findViewById(R.id.baiduMapView);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(com.baidu.mapapi.map.Marker mapMarker) {
                // The click is consumed even when no landmarks are loaded, so the SDK does nothing
                // by default.
                if (makerList == null || makerList.length == 0) {
                    return true;
                }

                LatLng point = mapMarker.getPosition();
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.beside_view_map_popupview, null);
                TextView textView = (TextView) dialogView.findViewById(R.id.textview_overlay_title);
                for (final Marker item : makerList) {
                    // Markers are matched by exact double equality. This works because refershData
                    // built each overlay from the same lat and longt values. The first match wins,
                    // and a click with no match shows nothing.
                    if (point.latitude == item.lat && point.longitude == item.longt) {
                        dialogView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Tapping the popup always goes through the image download,
                                // whatever isSignin is, and then returns the tapped landmark.
                                showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body2);
                                mReturnMarker = item;
                                new GetMapImage().execute(item.longt, item.lat);
                            }
                        });
                        // The label shows the name followed by the count, so "Park" with count 5
                        // reads "Park(5)".
                        textView.setText(String.format("%s(%s)", item.name, item.count));
                        InfoWindow infoWindow = new InfoWindow(dialogView, point, -47);
                        mBaiduMap.showInfoWindow(infoWindow);
                        return true;
                    }
                }
                return true;
            }
        });
    }

    /**
     * 刷新地图上的地标
     */
    private void refershData(Marker[] data) {
        // makerList is stored before drawing, so the filter and marker taps see the new data even
        // if drawing throws.
        makerList = data;

        try {
            if (mMapView != null) {
                // Each landmark becomes a draggable overlay with the same icon. Earlier overlays
                // are not removed here.
                for (Marker item : data) {
                    LatLng ll = new LatLng(item.lat, item.longt);
                    MarkerOptions options = new MarkerOptions().position(ll)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.beside_other_maker)).zIndex(9)
                            .draggable(true);
                    mBaiduMap.addOverlay(options);
                }
            }
            // The list update sits inside the try, so an exception while drawing also skips
            // refreshing the list. It is only logged.
            markerListAdapter.setListData(Arrays.asList(data));
            markerListAdapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            LogSystem.e(TAG, "refershData", e);
        }
    }

    /**
     * 刷新群成员的位置
     */
    private void refershGroupMenberData(Marker data) {
        // Closes the loading dialog, then shows the group landmark's name in a popup at its
        // position with the icon hidden. Null data leaves only the closed dialog.
        dimissDialog();
        if (data != null) {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.beside_view_map_popupview, null);
            TextView textView = (TextView) dialogView.findViewById(R.id.textview_overlay_title);
            textView.setText(data.name);

            ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageview_overlay_icon);

            imageView.setVisibility(View.GONE);
            InfoWindow infoWindow = new InfoWindow(dialogView, new LatLng(data.lat, data.longt), -47);
            mBaiduMap.showInfoWindow(infoWindow);
        }
    }

    @Override
    public void onUpdateData(int dataType, int state, Object dataObj) {
        // Only data type 17 with state 1048577 and data type 19 with state 1048576 are handled.
        // Every other combination is ignored.
        if (dataType == 17) {// 关键字查询结果返回
            if (state == 1048577) {
                dimissDialog();
                // A failed search and an empty result look the same: a prompt to create the
                // keyword as a landmark, with the map hidden.
                if (dataObj instanceof Exception) {// 出现异常
                    mTipsLayout.setVisibility(View.VISIBLE);
                    mTipsError.setVisibility(View.VISIBLE);
                    mTipsError.setText(getString(R.string.toast_not_found_landmark_click_and_create, mQueryKeyword));
                    mMapViewParent.setVisibility(View.GONE);
                }
                else {
                    // Any non-exception result is cast to ArrayList<Marker>, so the sender must
                    // deliver that type.
                    ArrayList<Marker> queryMarkers = (ArrayList<Marker>) dataObj;
                    LogSystem.d(TAG, "read from net and result size is " + queryMarkers.size());
                    if (!queryMarkers.isEmpty()) {
                        mTipsLayout.setVisibility(View.GONE);
                        markerListAdapter.setListData(queryMarkers);
                        // Marking the rows as search results changes the report code sent when a
                        // row is clicked.
                        markerListAdapter.mListDataFromQuery = true;
                        markerListAdapter.notifyDataSetChanged();
                        mMarkerListView.setOnItemClickListener(markerListItemClickListener());
                    }
                    else {// 无结果，提示创建地标
                        mTipsLayout.setVisibility(View.VISIBLE);
                        mTipsError.setVisibility(View.VISIBLE);
                        mTipsError.setText(getString(R.string.toast_not_found_landmark_click_and_create, mQueryKeyword));
                        mMapViewParent.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (dataType == 19) {// 创建地标结果返回
            if (state == 1048576) {
                // 关闭等待对话框
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // An Exception gives a generic failure toast, and a MarkerResponse shows the
                // server's error message. Anything else is taken to be the newly created Marker.
                if (dataObj instanceof Exception) {
                    ToastUtils.showLongToast(this, R.string.create_landmark_failed);
                }
                else if (dataObj instanceof MarkerResponse) {
                    MarkerResponse response = (MarkerResponse) dataObj;
                    ToastUtils.showLongToast(this, response.errormsg);
                }
                else {
                    // 创建成功，提示
                    ToastUtils.showShortToast(this, R.string.create_landmark_success);
                    final Marker marker = (Marker) dataObj;
                    marker.localCreate = true;
                    // Resetting clears the search text and brings back the nearby list before the
                    // result is returned.
                    resetMarkerListView();
                    // Only the send-broadcast and manage-group launches return the new landmark.
                    // Other launches just see the success toast and the reset list.
                    if (mFromType == START_ACTIVITY_FROM_SENDBROADCAST
                            || mFromType == START_ACTIVITY_FROM_MANAGER_GROUP) {
                        if (isSignin) {
                            showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body2);
                            mReturnMarker = marker;
                            new GetMapImage().execute(marker.longt, marker.lat);
                        }
                        else {
                            Intent data = new Intent();
                            data.putExtra(MapAroundTagActivity.RESULT_MARKER_NAME, marker.name);
                            data.putExtra(MapAroundTagActivity.RESULT_MARKER_ID, marker.id);
                            data.putExtra(MapAroundTagActivity.RESULT_LONGITUDE, MapAroundTagActivity.this.getLongitude());
                            data.putExtra(MapAroundTagActivity.RESULT_LATITUDE, MapAroundTagActivity.this.getLatitude());
                            setResult(RESULT_OK, data);
                            MapAroundTagActivity.this.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads a map image for a longitude and latitude pair and returns mReturnMarker together
     * with the saved image path. Null, an Exception, a non-200 status or an undecodable stream
     * each show a toast or stop silently, and the activity stays open.
     */
    class GetMapImage extends AsyncTask<Double, Void, Object> {

        @Override
        protected Object doInBackground(Double... params) {
            GetData getData = new GetData(mContext);
            return getData.getMapImage(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Object result) {
            dimissDialog();
            super.onPostExecute(result);
            if (result == null || result instanceof Exception) {
                ToastUtils.showLongToast(MapAroundTagActivity.this, R.string.toast_get_location_failed_please_retry_later);
                return;
            }
            if (result instanceof HttpResponse) {
                HttpResponse httpResponse = (HttpResponse) result;
                // Any status other than 200, or a result that is not an HttpResponse, only closes
                // the dialog.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    InputStream inputStream = null;
                    try {
                        inputStream = httpResponse.getEntity().getContent();
                    }
                    catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (inputStream == null) {
                        ToastUtils.showLongToast(MapAroundTagActivity.this, R.string.toast_get_location_failed_please_retry_later);
                        return;
                    }
                    // The stream is decoded first, then closed and the entity consumed, so the
                    // HTTP connection is released whether or not decoding succeeded.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    try {
                        inputStream.close();
                        httpResponse.getEntity().consumeContent();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        ToastUtils.showLongToast(MapAroundTagActivity.this, R.string.toast_get_location_failed_please_retry_later);
                        return;
                    }
                    // The one saved path is placed in a list and attached under three extra keys.
                    String imagePath = BitmapUtils.saveImage(bitmap, "map");
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add(imagePath);
                    Intent data = new Intent();
                    data.putExtra(MapAroundTagActivity.RESULT_MARKER_NAME, mReturnMarker.name);
                    data.putExtra(MapAroundTagActivity.RESULT_MARKER_ID, mReturnMarker.id);
                    data.putExtra(MapAroundTagActivity.RESULT_LONGITUDE, MapAroundTagActivity.this.getLongitude());
                    data.putExtra(MapAroundTagActivity.RESULT_LATITUDE, MapAroundTagActivity.this.getLatitude());
                    data.putExtra("big_img_out_path", arrayList);
                    data.putExtra("thumb_img_out_path", arrayList);
                    data.putExtra("img_hd_out_path", arrayList);
                    setResult(RESULT_OK, data);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    MapAroundTagActivity.this.finish();
                }
            }
        }
    }

    /**
     * Loads nearby landmarks in the background. An IOException becomes the returned result.
     * onPostExecute draws the landmarks only for a MarkerResponse with status 200 and non-empty
     * data; every other outcome just closes the dialog, and a null result or Exception also shows
     * a toast.
     */
    class GetAroundMakerList extends AsyncTask<Double, Void, Object> {

        @Override
        protected Object doInBackground(Double... params) {
            GetData getData = new GetData(MapAroundTagActivity.this);
            Object result = new Object();
            try {
                result = getData.getMyAroundMakerList(params[0], params[1]);
            }
            catch (IOException e) {
                result = e;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            dimissDialog();
            if (result == null || result instanceof Exception) {
                ToastUtils.showLongToast(MapAroundTagActivity.this, R.string.toast_get_location_failed_please_retry_later);
                return;
            }
            if (result instanceof MarkerResponse) {
                MarkerResponse markerResponse = (MarkerResponse) result;
                if (markerResponse.status == 200) {
                    Marker[] data = markerResponse.data;
                    if (data != null && data.length > 0) {
                        // The fetched array is also kept in the static BesideInitUtil.mMarker
                        // field before it is drawn.
                        BesideInitUtil.mMarker = data;
                        refershData(BesideInitUtil.mMarker);
                        mMapView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Fetches the group's landmark by mGroupUri and hands it to initGroupIdentityView, which
     * handles a null result by requesting the location.
     */
    private class GetMarker extends AsyncTask<Void, Void, Marker> {

        @Override
        protected Marker doInBackground(Void... params) {
            GetData getData = new GetData(MapAroundTagActivity.this);
            return getData.getGroupMarker(mGroupUri);
        }

        @Override
        protected void onPostExecute(Marker result) {
            groupMarker = result;
            initGroupIdentityView();
        }

    }

    /**
     * Switches a view to a software layer through reflection, so no compile-time reference to
     * setLayerType is needed. It acts only from API 11, ignores null views and prints any
     * reflection failure.
     */
    public static void disableHardwareAccelerated(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            if (view != null) {
                try {
                    Class clazz = view.getClass();
                    Method setLayerType = clazz.getMethod("setLayerType", Integer.TYPE, Paint.class);
                    if (setLayerType != null) {
                        Integer layerType = (Integer) clazz.getField("LAYER_TYPE_SOFTWARE").get(null);
                        if (layerType != null) {
                            setLayerType.invoke(view, layerType, null);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The sign-in back mode broadcasts "com.exitsend" and finishes without a result.
        if (isSigninBack2List) {
            Intent intent = new Intent();
            intent.setAction("com.exitsend");
            sendBroadcast(intent);
            finish();
        }
        else {

            // Any other back press returns RESULT_OK with an empty name and id -1L to signal that
            // no landmark was chosen, while still passing the current coordinates.
            Intent data = new Intent();
            data.putExtra(MapAroundTagActivity.RESULT_MARKER_NAME, "");
            data.putExtra(MapAroundTagActivity.RESULT_MARKER_ID, -1L);
            data.putExtra(MapAroundTagActivity.RESULT_LONGITUDE, MapAroundTagActivity.this.getLongitude());
            data.putExtra(MapAroundTagActivity.RESULT_LATITUDE, MapAroundTagActivity.this.getLatitude());
            setResult(RESULT_OK, data);
            super.onBackPressed();
        }
    }
}

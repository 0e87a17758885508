/*
 * Lets the user pick an address on a Baidu map: a popup showing the current address sits at the
 * screen centre over a fixed marker image, and the map slides underneath it. Startup follows a
 * fixed order: initView builds the popup, starts a location client and creates the reverse
 * geocoder. The first location fix centres the map on the coordinates and address passed in the
 * arguments, or else on the device's position. After the user drags the map, each finished map
 * move sends the new centre to the geocoder, whose reply updates mCenterAddr and the popup text.
 * The host activity reads the chosen address through getCenterAddress.
 */
package com.obvalin.beside.ui.activity.date;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideAroundPersonManager;
import com.obvalin.beside.model.GeocodeAddress;
import com.obvalin.beside.model.Location;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.model.Position;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

/**
 * 选择约会地址的地图界面
 */
public class DateAddressMapFragment extends Fragment {

    private static final String TAG = DateAddressMapFragment.class.getSimpleName();

    /** 百度地图控件 */
    private MapView mMapView;

    /** 百度地图对象 */
    private BaiduMap mBaiduMap;

    /** 存放百度定位的对象 */
    private LocationClient mLocationClient;

    /** 获取百度实时定位的监听器 */
    private MyLocationListener mLocationListener;

    /** 地址浮层布局与标记图片 */
    private LinearLayout mMarkerLL;
    /**
     * Serves only as the anchor view that gives the popup a window to attach to.
     */
    private ImageView mMarkerIV;

    /** 当前 位置的地图中心经纬度 */
    private LatLng mCenter;

    /** 地图中心点 */
    protected LatLng mCenterPoint = null;

    /** 是否是开始进入地图界面 */
    private boolean isFirstIn = true;

    /** 用LayoutInflater来管理布局文件 */
    private LayoutInflater mInflater;

    /** 地址显示的控件 */
    private TextView mAddressTV;

    /** 编辑时的地址 */
    private String mCenterAddr;

    /** 编辑时的地址信息 */
    private GeocodeAddress mCenterAddress;

    /** 地址显示的PopupWindow */
    private PopupWindow mPopWindow;

    /** 是否直接在地图上移动 */
    private boolean isDirectIn = false;

    /** 地址编码 */
    private GeoCoder mGeoCoder;

    /** 该Fragment所属的Activity */
    private DateAddressSelectActivity mActivity;

    /** 获取地址的manager */
    private BesideAroundPersonManager mAroundManager;

    /**
     * Last press and release points in whole pixels, shared by the touch listener's DOWN and UP
     * cases. For example, a press at (100,200) and a release at (100,260) counts as a drag, but a
     * tap that lifts on the same pixel does not.
     */
    private int x = 0, y = 0;

    /**
     * Runs when setTabSelection first adds the map fragment. The cast means this fragment can only
     * be hosted by DateAddressSelectActivity; any other host throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host is the activity that the fragment is attached to, not one carried in the
        // arguments, which Android writes into a parcel when the app goes to the background.
        mActivity = (DateAddressSelectActivity) getActivity();
        // Makes the activity's confirm button visible, since the button only acts while the map is
        // the shown tab.
        mActivity.setTitleRightViewVisibility(View.VISIBLE);
        mAroundManager = mActivity.mAroundManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mMapView) {
            // MapView does not follow the fragment lifecycle by itself, so its destroy is
            // forwarded by hand.
            mMapView.onDestroy();
        }
        if (null != mLocationClient) {
            // Unregistering keeps later location callbacks from touching mBaiduMap and the popup
            // after the view is gone.
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }

        // mGeoCoder is created by reverseGeoCode during onCreateView, so it is released here
        // together with the view.
        mGeoCoder.destroy();
    }

    /**
     * 获取地图中心点对应的地址信息
     * 
     * @return
     */
    public String getCenterAddress() {
        // Returns whatever moveAndShowAddress or a successful reverse geocode stored last. This is
        // null until one of them has run, for example if OK is pressed before the first location
        // fix.
        return mCenterAddr;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceaddress) {

        // Kept because initMarkerView, called from initView, inflates the popup layout with it, so
        // it must be set before initView runs.
        mInflater = inflater;

        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        View view = inflater.inflate(R.layout.beside_activity_date_address_select_map, container, false);
        initView(view);

        return view;
    }

    /**
     * The order inside matters. The popup views must exist before location and geocode callbacks
     * write to them, and mGeoCoder must exist before the map-status listener can use it.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void initView(View view) {

        mMapView = (MapView) view.findViewById(R.id.beside_date_address_select_map_view);
        mMarkerIV = (ImageView) view.findViewById(R.id.beside_date_address_select_map_locate_iv);
        // This overlay catches every touch so it can tell a drag from a tap, then hands each event
        // on to the map.
        View touchView = view.findViewById(R.id.beside_date_address_select_map_whole_map);

        // touch的监听，来进一步处理滑动过程中，不及时更新popwindow的地址问题，
        touchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press and release are inspected; move events go straight through to the map
                // unchanged.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getX();
                    y = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int x_up = (int) event.getX();
                    int y_up = (int) event.getY();
                    // isDirectIn is never cleared afterwards, so after the first drag every
                    // finished map move, animated ones included, gets reverse-geocoded.
                    if (x != x_up || y != y_up) {
                        isDirectIn = true;
                    }
                    x = x_up;
                    y = y_up;
                    break;
                }

                // Forwarding keeps pan and zoom working on the map. Returning true consumes
                // ACTION_DOWN, which Android requires before it delivers the rest of the gesture
                // to this listener.
                mMapView.dispatchTouchEvent(event);
                return true;
            }
        });

        mBaiduMap = mMapView.getMap();

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 初始的比例尺
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14f);
        // Starting zoom level of 14, applied before any location is known.
        mBaiduMap.setMapStatus(msu);

        mMapView.showZoomControls(true);// 缩放控制Button
        // Shows the popup right away, with empty text until the first address arrives.
        initMarkerView();
        // 初始化定位对象
        initLocation();
        // 地址解析的逆过程
        reverseGeoCode();
        // 监听地图状态改变
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                LatLng center = status.target;
                // Map moves that finish before the user's first drag, such as the initial
                // centring, are not geocoded.
                if (isDirectIn) {
                    LogSystem.i(TAG, "onMapStatusChangeFinish-->");
                    // The centre is stored before the request because the geocode reply re-centres
                    // the map on mCenter, not on the point it was asked about.
                    mCenter = center;
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mCenter));
                }
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
            }
        });
    }

    /**
     * 初始化经纬度对应的地址信息
     */
    private void initData() {
        if (isFirstIn) {

            isFirstIn = false;
            String lat = getArguments().getString("lat");
            String longt = getArguments().getString("longt");
            String address = getArguments().getString("address");

            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(longt) && !TextUtils.isEmpty(address)) {
                LatLng center = new LatLng(Double.valueOf(lat), Double.valueOf(longt));
                moveAndShowAddress(center, address);
                mCenter = center;
                mCenterAddr = address;
            } else {
                mActivity.mLocatonManager.getLongLatFromBaidu(new BaseManager.LoadDataListener<Marker>() {

                    @Override
                    public void onFinish(List<Marker> data) {
                        Marker marker = data.get(0);
                        if (marker != null) {
                            String strAddress = marker.name;
                            if (!TextUtils.isEmpty(strAddress)) {
                                LatLng center = new LatLng(marker.lat, marker.longt);
                                moveAndShowAddress(center, strAddress);
                                mCenter = center;
                                mCenterAddr = strAddress;
                            }
                        }

                    }

                    @Override
                    public void onFailed(String msg) {
                    }
                });
            }
        }
    }

    /**
     * 地址解析的逆过程
     */
    private void reverseGeoCode() {
        // A new geocoder and listener are made each time the view is built; replies arrive on the
        // listener, not as return values.
        mGeoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener geolistener = new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // On a null or failed result the previous address and popup text stay as they
                // were; only a log line is written.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogSystem.i(TAG, "onGetReverseGeoCodeResult-->>error" + (result == null ? null : result.error));
                    return;
                }

                LogSystem.i(TAG, "onGetReverseGeoCodeResult-->>address" + result.getAddress());
                String strAddress = result.getAddress();
                mCenterAddr = strAddress;

                // mCenter is read when the reply arrives, so if another drag finished meanwhile
                // the map animates to that newer centre but shows this older address.
                moveAndShowAddress(mCenter, strAddress);
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                LogSystem.i(TAG, "onGetGeoCodeResult-->>address" + result.getAddress());
            }
        };
        mGeoCoder.setOnGetGeoCodeResultListener(geolistener);
    }

    /**
     * 获取地址所对应的经纬度
     * 
     * @param address
     */
    private void getLatLngFromAddress(String address) {
        mAroundManager.getLatLngFromAddress(address, new BesideAroundPersonManager.LoadLocDataListener<Position>() {

            @Override
            public void onFinish(Position data) {
                Location location = data.location;
                LatLng latLng = new LatLng(location.lat, location.lng);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(u);

                updateAddress(mCenterAddr);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * 依据经纬度获取地址
     * 
     * @param center
     */
    private void getAddressFromLatLng(LatLng center) {
        String latLong = center.latitude + "," + center.longitude;
        mAroundManager.getAddressFromLatLng(latLong, new BesideAroundPersonManager.LoadLocDataListener<GeocodeAddress>() {

            @Override
            public void onFinish(GeocodeAddress data) {
                mCenterAddr = data.formatted_address;
                updateAddress(mCenterAddr);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * 更新用户选择的地址信息
     * 
     * @param address
     */
    private void updateAddress(String address) {
        mAddressTV.setText(address);
        showAddress();
    }

    /**
     * 展示地址的PopWindow
     */
    protected void showAddress() {
        // Only shows the popup when it is hidden, so repeated updates just change its text.
        if (!mPopWindow.isShowing()) {
            // The anchor only supplies the window. The popup is placed at that window's centre,
            // moved 2 px left and 10 px up.
            mPopWindow.showAtLocation(mMarkerIV, Gravity.CENTER, -2, -10);
        }
    }

    /**
     * 初始化地址的PopWindow
     */
    private void initMarkerView() {
        // Inflated with no parent; the popup's WRAP_CONTENT sizes below then decide its size.
        mMarkerLL = (LinearLayout) mInflater.inflate(R.layout.beside_dialog_date_address_select_marker, null);
        mAddressTV = (TextView) mMarkerLL.findViewById(R.id.beside_date_address_select_map_detail);

        mPopWindow = new PopupWindow(mMarkerLL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopWindow.showAtLocation(mMarkerIV, Gravity.CENTER, -2, -10);
    }

    /**
     * 初始化定位的对象
     */
    private void initLocation() {
        mLocationClient = new LocationClient(mActivity);
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        // bd09ll is Baidu's own coordinate system. Fixes in it can be fed straight into the map's
        // LatLng without conversion.
        option.setCoorType("bd09ll");

        // 设置需要地址信息
        option.setAddrType("detail");
        option.setIsNeedAddress(true);
        // A fix is requested every 1000 ms. Each one moves the my-location dot, but only the first
        // one moves the map.
        option.setScanSpan(1000);

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 移动到指定的位置，并更新地址
     * 
     * @param latlng
     * @param address
     */
    private void moveAndShowAddress(LatLng latlng, String address) {
        // Does not change mCenter; callers set it themselves where they need it.
        MapStatusUpdate updateMap = MapStatusUpdateFactory.newLatLng(latlng);
        mBaiduMap.animateMapStatus(updateMap);
        mAddressTV.setText(address);
        // Keeps getCenterAddress in step with the text the popup shows.
        mCenterAddr = address;
        showAddress();
    }

    /**
     * 定位 SDK监听函数
     */
    private class MyLocationListener implements BDLocationListener {
        /**
         * Called once per fix, roughly every second while the client runs.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            MyLocationData locData = new MyLocationData.Builder().direction(location.getRadius())
                    .accuracy(location.getRadius()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Cleared on the first fix, so later fixes never pull the map back from where the user
            // dragged it.
            if (isFirstIn) {
                isFirstIn = false;
                // 获取当前地址,显示在层浮动的层上
                String address = "";
                LatLng cenpt = null;

                String lat = getArguments().getString("lat");
                String longt = getArguments().getString("longt");
                String adds = getArguments().getString("address");

                // All three arguments must be non-empty to be used. With the activity's default
                // empty bundle they are all null, so the device's fix and its address string are
                // shown. A non-numeric lat makes Double.valueOf throw NumberFormatException.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(longt) && !TextUtils.isEmpty(adds)) {
                    cenpt = new LatLng(Double.valueOf(lat), Double.valueOf(longt));
                    address = adds;
                } else {
                    // Filled because the client options ask for a detailed address with each fix.
                    address = location.getAddrStr();

                    cenpt = new LatLng(location.getLatitude(), location.getLongitude());
                }
                // 把中心位置移动到当前位置处
                moveAndShowAddress(cenpt, address);
            }
        }
    }

}

/*
 * Shared base for the app's activities. It wraps each screen's layout in a common frame with a
 * title bar, caches the screen size, shows a loading dialog and offers a one-shot Baidu location
 * fix. onCreate sets up the Beside engine, the HTTP pool and the data listener registration, and
 * onDestroy releases them, stops location and dismisses the dialog. Subclasses call
 * requestWindowNoTitle before setContentView, then the title methods, which work on views that
 * setContentView looks up.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataListener;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.prinofen.Account;

public class BaseActivity extends Activity implements DataListener
{
    protected Context mContext;
    public BesideEngine mEngine;
    /**
     * Read from the preferences in setContentView and true when the key has never been written;
     * nothing in this class writes it back.
     */
    public boolean mIsFirstUsed;//标识是否为第一次使用Beside
    public SharedPreferences mSharedPreferences;
    protected ProgressDialogF mProgressDialog;
    protected TextView mTitleTextView;
    protected View mTitleViewLeft;

    /**
     * Defaults to false, so the title bar shows unless requestWindowNoTitle(true) runs before
     * setContentView.
     */
    private boolean mIsNoTitle;
    protected LinearLayout mTitleRightView;
    protected View mTitleBarView;
    public int mScreenWidth, mScreenHeight;
    protected ImageView mTitleRightItemView;
    public final String FIRST_TIME_USE = "first_time_use_beside";

    public BaseActivity() {
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Last fix stored by MyLocationListener; both stay 0.0 until a fix arrives.
     */
    private double longitude;
    private double latitude;
    private float radius;
    private float derect;


    // 定位相关
    public LocationClient mLocationClient = null;
    /**
     * One listener instance is reused across requestLocation calls, so stopLocationClient
     * unregisters exactly what was registered.
     */
    public MyLocationListener mMyLocationListener = new MyLocationListener();

    /**
     * 利用定位信息做任何你想做的事情
     * @param longtitude
     * @param latitude
     * @param derect
     * @param radus
     */
    public void useLocationDoSomething(double longtitude, double latitude,float derect,float radus){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BesideInitUtil.getBesideInitUtilInstance().initBeside(getApplication(), true);
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        mEngine = BesideEngine.getEngine(getApplicationContext());
        // Each created activity passes itself, so the pool holds whichever activity was created
        // last.
        HttpTaskPool.getTaskPool().setContext(this);
        // Concatenating with an empty string turns the user id into a string.
        Config.initBaseUrl(this, "" + Account.getUserId());

        // Registered here and unregistered in onDestroy, so onUpdateData reaches this activity for
        // its whole life.
        DataMonitor.getInstance().registerDataListener(this);
        // Only the first activity that finds the shared UIUtils values at 0 measures the display;
        // later ones copy the cache. Example: a 1080x1920 display stores 1080 and 1920 once, and
        // every later onCreate reads them back.
        if (UIUtils.SCREENWIDTH == 0 || UIUtils.SCREENHEIGHT == 0) {
            // 获取屏幕像素
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            UIUtils.SCREENWIDTH = metrics.widthPixels;
            mScreenWidth = UIUtils.SCREENWIDTH;
            UIUtils.SCREENHEIGHT = metrics.heightPixels;
            mScreenHeight = UIUtils.SCREENHEIGHT;
            UIUtils.DENSITY = metrics.density;
        } else {
            mScreenWidth = UIUtils.SCREENWIDTH;
            mScreenHeight = UIUtils.SCREENHEIGHT;
        }
    }

    /**
     * 显示隐藏titlebar
     * @param visibility
     */
    protected void showOrHideTitleBar(int visibility) {
        // Needs setContentView to have run, since that is what finds mTitleBarView.
        mTitleBarView.setVisibility(visibility);
    }
    /**
     * 开始定位
     */
    protected void requestLocation(){
        // Stopping any earlier client first keeps just one client delivering to the shared
        // listener.
        stopLocationClient();
        mLocationClient=new LocationClient(this);
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option=new LocationClientOption();
        option.setAddrType("detail");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//设置坐标类型，返回百度经纬度坐标系
        // A 5000 ms interval is set, but the listener stops the client after the first valid fix,
        // so each call yields one result.
        option.setScanSpan(5000);//设置定位请求的间隔
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout is inflated into the container of the common base layout, which
        // holds the title bar.
        super.setContentView(R.layout.beside_activity_base);
        getLayoutInflater().inflate(layoutResID, ((ViewGroup) findViewById(R.id.beside_linearlayout_base)));
        mTitleBarView = findViewById(R.id.beside_layout_widget_title_bar);
        mTitleRightView = (LinearLayout) mTitleBarView.findViewById(R.id.beside_view_title_right_id);
        mTitleRightItemView = (ImageView) mTitleBarView.findViewById(R.id.beside_view_title_right_item_id);
        // mIsNoTitle is read here, so requestWindowNoTitle has effect only when called before this
        // method.
        mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);

        mSharedPreferences = this.getSharedPreferences("beside_perference", MODE_PRIVATE);
        mIsFirstUsed = mSharedPreferences.getBoolean(FIRST_TIME_USE, true);

        // With no title, mTitleTextView and mTitleViewLeft stay null, which is why setTitle checks
        // mIsNoTitle first.
        if (!mIsNoTitle)
        // 如果存在标题头，先找到界面控件；
        {
            mTitleTextView = (TextView) findViewById(R.id.beside_textview_title);
            mTitleViewLeft = findViewById(R.id.beside_linearlayout_left);
            mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleBackPressed();
                }
            });
            mTitleViewLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the layout without the base frame, so the title-bar fields are never looked up and the
     * title-bar methods must not be used after it.
     */
    public void setMyTitleContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }

    @Override
    protected void onResume() {
        BesideInitUtil.getBesideInitUtilInstance().resumeActivity(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** Stops the location client of the last requestLocation, if any, and drops its listener. */
    protected void stopLocationClient() {
        // Does nothing when requestLocation never ran.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so its window does not outlive the activity.
        dismissBaseLoadingDialog();
        stopLocationClient();
        super.onDestroy();
        BesideInitUtil.getBesideInitUtilInstance().destroyActivity(this);
        DataMonitor.getInstance().unregisterListener(this);
    }

    protected void requestWindowNoTitle(boolean flag) {
        mIsNoTitle = flag;
    }

    protected void requestWindowNoRightTitle() {
        // Both right-title methods need setContentView to have run; INVISIBLE keeps the space of
        // the area, unlike GONE.
        mTitleRightView.setVisibility(View.INVISIBLE);
    }

    protected void showWindowRightTitle() {
        mTitleRightView.setVisibility(View.VISIBLE);
    }

    protected void setTitleRightView(View... views) {
        // Replaces any earlier right-side views; with no title bar or a null array nothing
        // happens, and an empty array just clears the area.
        if (!mIsNoTitle && views != null) {
            mTitleRightView.removeAllViews();
            for (View v : views) {
                mTitleRightView.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    protected void setTitleRightViewWithWidth(int width, View... views) {
        if (!mIsNoTitle && views != null) {
            mTitleRightView.removeAllViews();
            for (View v : views) {
                // Each view gets the given width and wraps its height.
                mTitleRightView.addView(v, new ViewGroup.LayoutParams(width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The bar text is set only when a title bar exists, and then setContentView must already
        // have run.
        if (!mIsNoTitle) {
            mTitleTextView.setText(title);
        }
    }

    protected void setBackgroundRightView(int id) {

        // Null before setContentView or after setMyTitleContentView, in which case the call does
        // nothing.
        if (mTitleRightItemView != null)
            mTitleRightItemView.setImageResource(id);
    }

    protected void hideBackgroundRightView() {

        if (mTitleRightItemView != null)
            mTitleRightItemView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Resolves the text and goes through setTitle(CharSequence), so the bar text updates too.
        setTitle(getText(titleId));
    }

    protected void onTitleBackPressed() {
        // A down then up pair is needed because Activity tracks the back key on key down and calls
        // onBackPressed on key up, so subclass overrides of onBackPressed also run for the title
        // button.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Override
    public void onUpdateData(int event, int result, Object data) {

    }

    @Override
    public void onReleaseListener() {

    }

    protected void showBaseLoadingDialog(int id) {
        // Built once and reused; touches outside do not cancel it, and cancelling by the back key
        // reaches only the empty listener.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
        // While the dialog is showing, a second call leaves its message unchanged.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(id));
            mProgressDialog.show();
        }
    }

    protected void dismissBaseLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public class MyLocationListener implements BDLocationListener {
        MyLocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null || !mLocationClient.isStarted())
                return;
            // Stopping on the first fix makes each requestLocation a one-shot request despite the
            // scan interval.
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();

            longitude = location.getLongitude();
            latitude = location.getLatitude();
            radius = location.getRadius();
            useLocationDoSomething(longitude,latitude,derect,radius);
        }

    }
}

/*
 * Serves as the shared base for the help screens. It sets up the engine, HTTP task pool, base URL
 * and data listener before the screen builds its views, and wraps each screen's layout in a common
 * frame with a title bar. Subclasses pick title options such as requestWindowNoTitle before
 * calling setContentView, because the wrapper reads that flag when it looks up the title views,
 * and the title setters afterwards depend on those views. Location is one-shot: requestLocation
 * starts a Baidu client, and the inner listener stops it on the first fix, stores the coordinates
 * and passes them to the overridable useLocationDoSomething hook.
 */
package com.obvalin.beside.ui.activity.help;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class BaseFragmentActivity extends FragmentActivity implements DataListener{

    public BesideEngine      mEngine;
    public int               mScreenWidth;
    public int               mScreenHeight;
    protected LinearLayout   mTitleRightView;
    protected ImageView      mTitleRightItemView;
    protected RelativeLayout mTitleTextLayout;  
    protected View           mTitleBarView;
    
    protected TextView       mTitleTextView;
    protected Context        mContext;
    private boolean          mIsNoTitle;
    protected ProgressDialogF mProgressDialog;
    /**
     * Preferences key that setContentView reads into mIsFirstUsed; this class only reads it and
     * never writes it.
     */
    public final String FIRST_TIME_USE = "first_time_use_beside";
    public SharedPreferences mSharedPreferences;
    public boolean           mIsFirstUsed;  
    protected View mTitleViewLeft;
    
    /**
     * Last fix stored by MyLocationListener; both coordinates stay 0.0 until a location has
     * arrived.
     */
    private double longitude;
    private double latitude;
    private float derect;
    private float radius;
   
    public double getLongitude() {
        return longitude;
        }
    public double getLatitude() {
        return latitude;
        }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the Beside runtime is already initialised when the
        // framework restores saved fragments inside that call.
        BesideInitUtil.getBesideInitUtilInstance().initBeside(getApplication(), true);
        super.onCreate(savedInstanceState);
        mEngine = BesideEngine.getEngine(getApplicationContext());
        mContext = this;
        HttpTaskPool.getTaskPool().setContext(this);
        // The user id is turned into a string by concatenating it with the empty string before it
        // is passed to the URL setup.
        Config.initBaseUrl(this,""+Account.getUserId());
        // Registered here and removed again in onDestroy; subclasses receive the events by
        // overriding onUpdateData.
        DataMonitor.getInstance().registerDataListener(this);
        // If either static size is still 0, measures the default display and stores width, height
        // and density in UIUtils; otherwise it copies the cached size, so only the first activity
        // measures.
        if ((UIUtils.SCREENWIDTH == 0) || (UIUtils.SCREENHEIGHT == 0)) {
           DisplayMetrics dm = new DisplayMetrics();  
           getWindowManager().getDefaultDisplay().getMetrics(dm);  
           UIUtils.SCREENWIDTH = dm.widthPixels;
           mScreenWidth = dm.widthPixels;
           UIUtils.SCREENHEIGHT = dm.heightPixels;
           mScreenHeight = dm.heightPixels;
           UIUtils.DENSITY = dm.density;
        } else {
            mScreenWidth = UIUtils.SCREENWIDTH;
            mScreenHeight = UIUtils.SCREENHEIGHT;
        }
    }

    /**
     * Needs setContentView to have run first, since mTitleBarView is null until then; visibility
     * is a View constant such as View.GONE.
     */
    protected void showOrHideTitleBar(int visibility){
        mTitleBarView.setVisibility(visibility);
    }
    
    /**
     * 更具自己的经纬度调用
     */
    public void useLocationDoSomething(double longitude,double latitude,float derect,float radius) {
    	
    	}
    
    public LocationClient mLocationClient = null;
    
    public MyLocationListener mMyLocationListener = new MyLocationListener();
    
    /**
     * Stops any earlier client first, so only one client and one listener registration are active
     * at a time.
     */
    protected void requestLocation() {
        stopLocationClient();
        mLocationClient = new LocationClient(this);     //声明LocationClient类
        
        mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        
        // Asks for a detailed address, bd09ll coordinates and a 5000 ms scan interval; the
        // listener stops the client after the first fix, so periodic updates do not go on.
        option.setAddrType("detail");
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * Does nothing when no client exists yet; the reference is kept, so a later isStarted check
     * sees the stopped client.
     */
    private void stopLocationClient() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
    }
    
    @Override
    public void setContentView(int layoutResID) {
        // Replaces the usual behaviour: the base frame with the title bar becomes the content, and
        // the caller's layout is inflated into its beside_linearlayout_base container.
        super.setContentView(R.layout.beside_activity_base);
        getLayoutInflater().inflate(layoutResID, (ViewGroup)findViewById(R.id.beside_linearlayout_base));
        mTitleBarView = findViewById(R.id.beside_layout_widget_title_bar);
        mTitleRightView = (LinearLayout) mTitleBarView.findViewById(R.id.beside_view_title_right_id);
        mTitleRightItemView = (ImageView) mTitleBarView.findViewById(R.id.beside_view_title_right_item_id);
        // mIsNoTitle must already be set through requestWindowNoTitle; changing it later neither
        // hides the bar nor looks up the title views.
        mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);
        // mIsFirstUsed defaults to true while the key is absent.
        mSharedPreferences = getSharedPreferences("beside_perference", MODE_PRIVATE);
        mIsFirstUsed = mSharedPreferences.getBoolean(FIRST_TIME_USE, true);
        // With the title off, mTitleTextView, mTitleTextLayout and mTitleViewLeft stay null, which
        // is why setTitle, setTitleView and the right-view setters check mIsNoTitle first.
        if(!mIsNoTitle){            
            mTitleTextView = (TextView) findViewById(R.id.beside_textview_title);
            mTitleTextLayout = (RelativeLayout) findViewById(R.id.beside_linearlayout_middle);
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
     * Sets the layout directly and skips the title frame, so none of the title fields are looked
     * up.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BesideInitUtil.getBesideInitUtilInstance().destroyActivity(this);
        DataMonitor.getInstance().unregisterListener(this);
        stopLocationClient();
    }

    /**
     * Only has an effect on the title bar when called before setContentView.
     */
    protected void requestWindowNoTitle(boolean on) {
        mIsNoTitle = on;
    }

    @Override
    public void onUpdateData(int type, int subType, Object data) {
        
    }
    
    /**
     * INVISIBLE keeps the right area's space in the layout; mTitleRightView exists only after
     * setContentView.
     */
    protected void requestWindowNoRightTitle(){
        mTitleRightView.setVisibility(View.INVISIBLE);
    }
    
    protected void showWindowRightTitle(){
        mTitleRightView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any current right-hand views and adds each given view at wrap-content size; an
     * empty argument list just clears the area.
     */
    protected void setTitleRightView(View... actionBarMenus) {
        if(mIsNoTitle || actionBarMenus == null){
            return;
        }
        
        mTitleRightView.removeAllViews();
        for(View actionBarMenu : actionBarMenus){
            mTitleRightView.addView(actionBarMenu,new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        
    }
    
    protected void setTitleView(View view){
        if(mIsNoTitle || view == null){
            return;
        }
        mTitleTextLayout.removeAllViews();
        mTitleTextLayout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    /**
     * Same as setTitleRightView, but every view gets the fixed width w.
     */
    protected void setTitleRightViewWithWidth(int w , View... actionBarMenus) {
        if(mIsNoTitle || actionBarMenus == null){
            return;
        }
        mTitleRightView.removeAllViews();
        for(View actionBarMenu : actionBarMenus){
            mTitleRightView.addView(actionBarMenu,new ViewGroup.LayoutParams(w,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if(mIsNoTitle){
            return;
        }else{
            mTitleTextView.setText(title);
        }
    }

    protected void setBackgroundRightView(int resId) {
        if(mTitleRightItemView != null) {
            mTitleRightItemView.setImageResource(resId);
        }
    }
    
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        setTitle(getText(titleId));
    }
    
    // back
    protected void onTitleBackPressed(){
        // Sends a full down and up pair of back key events through dispatchKeyEvent, so the left
        // title button goes through the same back handling as the hardware key, including any
        // onBackPressed override.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Override
    public void onReleaseListener() {

    }
    
    /**
     * The dialog is created once and reused; if it is already showing, the call leaves its current
     * message unchanged.
     */
    protected void showBaseLoadingDialog(int strId) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(strId));
            mProgressDialog.show();
        }
    }
    protected void dismissBaseLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
   /**
    * One-shot handler: the first fix that arrives while the client is running stops the client and
    * is handed to useLocationDoSomething.
    */
   class MyLocationListener implements BDLocationListener {
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive location
            
            if (location == null) {
                return;
            }
            
            // A fix that arrives after the client has been stopped is dropped without updating the
            // stored coordinates.
            if(mLocationClient.isStarted()) {
                stopLocationClient();
            }else {
                return;
            }
            
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            radius = location.getRadius();
            
            useLocationDoSomething(longitude,latitude,derect,radius);
        }
    }
}

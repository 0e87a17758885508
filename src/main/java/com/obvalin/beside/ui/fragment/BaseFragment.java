/*
 * Base fragment that inflates a shared layout with a title bar, lets subclasses show, hide and
 * fill that bar, and offers a loading dialog and a location lookup. onCreate sets up the shared
 * app helpers, registers with DataMonitor and caches the screen size in UIUtils statics. onDestroy
 * undoes those registrations and stops any running location client. requestWindowNoTitle must be
 * called before onCreateView or initTitleView, because those read mIsNoTitle once to choose bar
 * visibility and whether to look up the title text and back views. Location fixes arrive through
 * MyLocationListener, which stores them and calls the empty useLocationDoSomething hook for
 * subclasses.
 */
package com.obvalin.beside.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

public class BaseFragment extends Fragment implements Handler.Callback, DataListener {
	public static final String TAG = BaseFragment.class.getSimpleName();

	/**
	 * Title views stay null until onCreateView or initTitleView runs, and mTitleTextView and
	 * mTitleViewLeft stay null if mIsNoTitle was true then, which is why setTitle checks
	 * mIsNoTitle first.
	 */
	protected TextView mTitleTextView;
	protected LinearLayout mTitleRightView;
	protected View mTitleBarView;
	protected ImageView mTitleRightItemView;
	protected View mTitleViewLeft;
	/**是否隐藏标题*/
	private boolean mIsNoTitle;
	protected Context mContext;
	protected ProgressDialogF mProgressDialog;
	
	  /**
	   * Screen size in pixels, copied in onCreate from the UIUtils statics or measured there.
	   */
	  public int mScreenWidth;
	  public int mScreenHeight;
	
      /**
       * Key in the "beside_perference" preferences; when it is absent, mIsFirstUsed reads as true,
       * and nothing in this class writes it.
       */
      public final String FIRST_TIME_USE = "first_time_use_beside";
	  
      public boolean mIsFirstUsed;
      public SharedPreferences mSharedPreferences;

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置是否显示标题栏
	 * @param visibility 可见性
	 */
	protected void showOrHideTitleBar(int visibility){
		// Only usable after onCreateView or initTitleView has set mTitleBarView.
		mTitleBarView.setVisibility(visibility);
	}
	public LocationClient mLocationClient = null;
	public MyLocationListener mMyLocationListener = new MyLocationListener();

	
	protected void requestLocation(){
		// Stops and unregisters any earlier client first, so repeated calls do not leave an older
		// client running with the same listener.
		stopLocationClient();
		mLocationClient = new LocationClient(getActivity()); 
		mLocationClient.registerLocationListener(mMyLocationListener); 
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("detail");
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Asks for a fix right after start instead of waiting for the first scan.
		mLocationClient.requestLocation(); 

	}

	private void stopLocationClient() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
	}
	
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Callbacks that arrive after the client is stopped are ignored; the first usable fix
			// stops the client, so later scans are not delivered.
			if (location != null && mLocationClient.isStarted()) {
				stopLocationClient();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				radius = location.getRadius();

				// derect is never assigned in this class, so it is passed with its default of 0.
				useLocationDoSomething(longitude,latitude,derect,radius);
			}
		}
	}
	
	private double longitude;
	private double latitude;
	private float derect;
	private float radius;
	/**
	 * Empty hook called with each delivered fix; subclasses override it to use the location.
	 */
	public void useLocationDoSomething(double longitude, double latitude,
			float derect, float radius) {
		
	}
	
	/**
	 * DataListener callbacks do nothing here; subclasses override them to react to DataMonitor
	 * updates.
	 */
	@Override
	public void onUpdateData(int dataType, int operType, Object data) {


	}

	@Override
	public void onReleaseListener() {

	}

	
	/**
	 * 设置是否显示标题栏
	 * @param isNoTitle 为true时不显示标题栏
	 */
	protected void requestWindowNoTitle(boolean isNoTitle) {
		// Only records the flag, so it affects title views built afterwards, not a bar that
		// already exists.
		mIsNoTitle = isNoTitle ;		
	}
	/**
	 * 隐藏标题右边视图
	 */
	protected void requestWindowNoRightTitle() {
		// INVISIBLE hides the right-hand area but keeps its layout space, unlike GONE.
		mTitleRightView.setVisibility(View.INVISIBLE);		
	}
	
	/**
	 * 设置右边默认显示
	 */
	protected void showWindowRightTitle() {
		mTitleRightView.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * 设置标题右边视图
	 * @param views
	 */
	protected void setTitleRightView(View ...views){
		// Does nothing when there is no title bar or the array is null; a call with no arguments
		// passes an empty array and so just clears the area.
		if (mIsNoTitle) {
			return;
		}
		if (views == null) {
			return;
		}
		mTitleRightView.removeAllViews();
		for (View view : views) {
			mTitleRightView.addView(view,new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	/**
	 * Same as setTitleRightView, except that each added view gets the given fixed width in pixels
	 * instead of wrapping its content.
	 */
	protected void setTitleRightViewWithWidth(int width,View ...views){
		if (mIsNoTitle) {
			return;
		}
		if (views == null) {
			return;
		}
		mTitleRightView.removeAllViews();
		for (View view : views) {
			mTitleRightView.addView(view,new ViewGroup.LayoutParams(
					width, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setTitle(CharSequence str) {
		if (mIsNoTitle) {
			return;
		}
		mTitleTextView.setText(str);
	}

	public void setTitle(int resId) {
		// getText keeps any styling in the string resource.
		setTitle(getText(resId));
	}
	
	protected void setBackgroundRightView(int resId) {
		// The right item view may be absent from the layout, in which case findViewById gave null.
		if (null != mTitleRightItemView) {
			mTitleRightItemView.setImageResource(resId);
		}					
	}

	protected void onTitleBackPressed() {
		// Sends a full back-key press, down then up, to the host activity, so the press goes
		// through that activity's own back handling.
		getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));  
        getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); 
	}
	
	protected void showBaseLoadingDialog(int resId) {
		// The dialog is created once and reused; its cancel listener does nothing.
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialogF(getActivity());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		// If the dialog is already showing, its message is not updated to the new resource.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(getString(resId));
			mProgressDialog.show();
		}
	}
	
	protected void dismissBaseLoadingDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		LogSystem.d(TAG, "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogSystem.d(TAG, "onCreateView");
		// Inflated without attaching; the container only supplies layout parameters.
		View contentView = inflater.inflate(
				R.layout.beside_activity_base, container, false);
		
		mTitleBarView = contentView.findViewById(R.id.beside_layout_widget_title_bar);
		mTitleRightView = (LinearLayout) mTitleBarView.findViewById(R.id.beside_view_title_right_id);
		mTitleRightItemView = (ImageView) mTitleBarView.findViewById(R.id.beside_view_title_right_item_id);
		// GONE when the bar is hidden, so it takes no space.
		mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);
		mSharedPreferences = getActivity().getSharedPreferences("beside_perference", Activity.MODE_PRIVATE);
		mIsFirstUsed = mSharedPreferences.getBoolean(FIRST_TIME_USE, true);

		if (!mIsNoTitle) {
			mTitleTextView = (TextView) mTitleBarView.findViewById(R.id.beside_textview_title);
			mTitleViewLeft = mTitleBarView.findViewById(R.id.beside_linearlayout_left);
		
			mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleBackPressed();
				}
			});
			mTitleViewLeft.setVisibility(View.VISIBLE);
		}

		return contentView;
	}
	
	/**
	 * Repeats the title-bar setup from onCreateView for a content view inflated elsewhere that has
	 * the same title-bar ids.
	 */
	public void initTitleView (View contentView) {
		mTitleBarView = contentView.findViewById(R.id.beside_layout_widget_title_bar);
		mTitleRightView = (LinearLayout) mTitleBarView.findViewById(R.id.beside_view_title_right_id);
		mTitleRightItemView = (ImageView) mTitleBarView.findViewById(R.id.beside_view_title_right_item_id);
		mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);
		mSharedPreferences = getActivity().getSharedPreferences("beside_perference", Activity.MODE_PRIVATE);
		mIsFirstUsed = mSharedPreferences.getBoolean(FIRST_TIME_USE, true);

		if (!mIsNoTitle) {
			mTitleTextView = (TextView) mTitleBarView.findViewById(R.id.beside_textview_title);
			mTitleViewLeft = mTitleBarView.findViewById(R.id.beside_linearlayout_left);
		
			mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleBackPressed();
				}
			});
			mTitleViewLeft.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so the helpers are set up before any views exist.
		BesideInitUtil.getBesideInitUtilInstance().initBeside(getActivity().getApplication(), true);
		// Concatenating with "" turns the user id into a string.
		Config.initBaseUrl(getActivity(), "" + Account.getUserId());
		DataMonitor.getInstance().registerDataListener(this);
		//获取手机屏幕大小
		if (UIUtils.SCREENWIDTH != 0 && UIUtils.SCREENHEIGHT != 0) {
			mScreenWidth = UIUtils.SCREENWIDTH;
			mScreenHeight = UIUtils.SCREENHEIGHT;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			UIUtils.SCREENWIDTH = dm.widthPixels;
			mScreenWidth = dm.widthPixels;
			UIUtils.SCREENHEIGHT = dm.heightPixels;
			mScreenHeight = dm.heightPixels;
			UIUtils.DENSITY = dm.density;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogSystem.d(TAG, "onSaveInstanceState");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogSystem.d(TAG, "onStart");
	}

	@Override
	public void onResume() {
		// The helper is told about the resume before the superclass call.
		BesideInitUtil.getBesideInitUtilInstance().resumeActivity(getActivity());
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		LogSystem.d(TAG, "onPause");

	}

	@Override
	public void onStop() {
		super.onStop();
		LogSystem.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BesideInitUtil.getBesideInitUtilInstance().destroyActivity(getActivity());
		DataMonitor.getInstance().unregisterListener(this);
		// Releases the location client so no fix is delivered to a destroyed fragment.
		stopLocationClient();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false tells the Handler that the message was not handled here.
		return false;
	}
}

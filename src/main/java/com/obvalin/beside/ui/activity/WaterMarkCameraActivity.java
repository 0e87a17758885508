/*
 * Runs a full-screen camera preview under a swipeable row of seven watermark pages, takes a photo,
 * stamps the chosen watermark on it and passes the saved file to ImageProcessorActivity. The
 * camera is opened by restartCamera or surfaceCreated, configured by setCameraDisplayOrientation
 * and setCameraParams, and released by resetCamera on pause or when the surface is destroyed. An
 * orientation listener keeps the shared rotation field current, and the picture callback reads it
 * to turn the captured bitmap upright. Capture runs compressCapturePic, rotation, drawWatermark,
 * thumbnailing and two storeBitmap calls. onActivityResult then routes the processed paths
 * according to start_type.
 */
package com.obvalin.beside.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.LocationManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.view.PageControlView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class WaterMarkCameraActivity extends BaseActivity implements
        Camera.AutoFocusCallback, ViewPager.OnPageChangeListener,
        SurfaceHolder.Callback, View.OnClickListener {
	
	/**
	 * Log tag used by every LogSystem call in this class.
	 */
	private String TAG = WaterMarkCameraActivity.class.getSimpleName();
	
	// 定义水印总数
	private int WATERMARK_COUNT = 7;
	
	/**
	 * The single open camera, or null once resetCamera has released it; most camera code checks
	 * for null before using it.
	 */
	private Camera mCamera;
    
	private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    
    private ImageButton lightButton;
    private ImageButton rotateButton;
    private ImageButton cancelButton;
    private ImageButton photoButton;
    private ImageButton markLibs;
    
    private PageControlView pageControl;
    private ViewPager mViewPager;
    private MarksPagerAdapter mPagerAdapter;
    /**
     * Applies page and location updates on the main thread. The location callback posts
     * LOAD_LOCATION_COMPLETE here instead of setting the views itself.
     */
    private Handler mHandler;
    
    /* 定义BufferedOutputStream的内部buffer，单位为byte */
    private final int BUFSIZE = 2048;
    
    /**
     * Created anew in each surfaceCreated and disabled in onPause; it writes the rotation used
     * when a picture is saved.
     */
    private CameraSensorListenere sensorListenere;
    
    /* 当前镜头ID */
    private int mCameraId = 0;
    
    /* 当前查看的水印位置Index */
    private int mCurPostion = 0;
    
    /* MiniPicture.Path */
    private String mMiniPicPath;
    
    /* MicroPicture.Path */
    private String mMicroPicPath;
    
    /**
     * After initData this refers to the city text view of page 1, not to that page's date view.
     */
    private TextView location_tv;
    
    /**
     * Street text view of page 1, assigned in initData.
     */
    private TextView street_tv;
    
    /**
     * The seven prebuilt watermark pages. The adapter holds this same list, so adding views and
     * then notifying is enough to show them.
     */
    private List<View> lstmarks = new ArrayList<View>();
    
    /* 定义图片HANDLER消息 */
    private final int LOAD_MARKS_COMPLETE = 0x01;
    /**
     * Posted when a location lookup finishes, so page 1 redraws its greeting, city and street.
     */
    private final int LOAD_LOCATION_COMPLETE = 0x02;
    
    /**
     * 添加水印结果回调.
     */
    private int REQUEST_CODE_ADD_WATERMARKER = 0x01;
    
    /**
     * 图片处理结束，返回结果Code
     */
    public static final int REQUEST_CODE_PROCESS_IMAGE = 0x03;
    
    /**
     * Supplies the place name shown on watermark page 1.
     */
    private LocationManager mLocationManager;
    /* 城市 */
    private String city = "";
    /* 街道 */
    private String street = "美好时光";
    
    /**
     * Lets only the first shutter tap take a picture; it stays false until onResume sets it back
     * to true.
     */
    private boolean isUserable=true;//判断拍照点击事件一次有效
    
    /**
     * Caller's mode from the launching intent; onActivityResult compares it with "from_list",
     * "from_send" and "from_gallery".
     */
    private String start_type;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView attaches the adapter that runtimeEnv creates,
        // and before initData, which posts to mHandler.
        runtimeEnv();
        setContentView(R.layout.beside_activity_watermark_camera);
        showOrHideTitleBar(View.GONE);
        start_type=getIntent().getStringExtra("start_type");
        initView();
        initListener();
        initData();
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Re-enables the shutter when coming back from ImageProcessorActivity or from the
    	// background.
    	isUserable=true;
    	try {
			// Opens the camera only when none is open; opening and preview errors are printed and
			// ignored, which leaves surfaceCreated to try again.
			restartCamera();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onPause() {
    	// Stops orientation updates before the camera is released, so the listener no longer reads
    	// camera info.
    	if (sensorListenere != null) {
    		sensorListenere.disable();
    	}
    	resetCamera();
    	super.onPause();
    }
    @SuppressLint("HandlerLeak")
    private void runtimeEnv() {
    	mContext = this;
    	
    	// Full screen with the screen kept on, so the preview fills the display while the user
    	// frames a shot.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	mHandler = new Handler() {
    		@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_MARKS_COMPLETE:
					mPagerAdapter.notifyDataSetChanged();
					break;
				case LOAD_LOCATION_COMPLETE:
					// Shows the greeting from getTime followed by city, which carries a leading
					// "." once a location is found.
					location_tv.setText(getTime() + city);
					street_tv.setText(street);
					break;
				}
    		};
    	};
    	// Created while lstmarks is still empty; initData fills the list and then triggers
    	// notifyDataSetChanged.
    	mPagerAdapter = new MarksPagerAdapter(lstmarks);
    	
    	mLocationManager = mEngine.getManager(LocationManager.class);
    }
    
    private void initView() {
    	lightButton = (ImageButton) findViewById(R.id.light);
		rotateButton = (ImageButton) findViewById(R.id.rotate);
		cancelButton = (ImageButton) findViewById(R.id.cancel);
		photoButton = (ImageButton) findViewById(R.id.takePhoto);
		markLibs = (ImageButton) findViewById(R.id.markLibs);
		pageControl = (PageControlView) findViewById(R.id.pagerControl);
		
		// Indicator dots: one per watermark page, with the first selected.
		pageControl.initImageSourceId(R.drawable.beside_water_mark_camera_point_normal, R.drawable.beside_water_mark_camera_point_seleted);
		pageControl.setGap(12);
		pageControl.setSize(10);
		pageControl.setCount(WATERMARK_COUNT);
		pageControl.snapCurrentIndex(0);
		
		surfaceView = (SurfaceView) findViewById(R.id.photoWindow);
		surfaceHolder = surfaceView.getHolder();
		// Registers this activity for surface callbacks, which is where the camera is attached to
		// the preview.
		surfaceHolder.setKeepScreenOn(true);
		surfaceView.setFocusable(true);
		surfaceHolder.addCallback(this);
		
		mViewPager = (ViewPager) findViewById(R.id.markWindow);
		mViewPager.setAdapter(mPagerAdapter);
    }
    
    private void initListener() {
    	lightButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		markLibs.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
    }
    
    @SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private void initData() {
		// Builds one page per watermark. Page 0 keeps the bare layout and shows no mark.
		for (int i = 0; i < WATERMARK_COUNT; i++) {
			View view = getLayoutInflater().inflate(R.layout.beside_item_watermark_sample, null);
			
			ImageView icon = (ImageView) view.findViewById(R.id.imageview_watermark_icon_id);
			LinearLayout container = (LinearLayout) view.findViewById(R.id.watermark_icon_container);
			LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.watermark_icon_info_layout);
			TextView location_tv = (TextView) view.findViewById(R.id.watermark_icon_info_date);
			TextView city_tv = (TextView) view.findViewById(R.id.watermark_icon_info_location);
			TextView street_tv = (TextView) view.findViewById(R.id.watermark_icon_info_street);
			// The date in the sample layout is set once, when the page is built.
			location_tv.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			switch (i) {
			case 0:
				break;
			case 1:
				// Page 1 alone shows the info block. Its city and street views become the fields
				// that LOAD_LOCATION_COMPLETE updates later.
				container.setGravity(Gravity.CENTER);
				infoLayout.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.beside_watermark_icon_1);
				this.location_tv = city_tv;
				this.location_tv.setText(getTime());
				this.street_tv = street_tv;
				break;
			case 2:
				container.setGravity(Gravity.CENTER);
				icon.setImageResource(R.drawable.beside_watermark_icon_2);
				break;
			case 3:
				// Pages 3 and 4 sit top-right with the same top and right margin dimensions that
				// drawWatermark uses, so the preview matches the saved image.
				container.setGravity(Gravity.TOP | Gravity.RIGHT);
				params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.beside_water_mark_top), getResources().getDimensionPixelSize(R.dimen.beside_water_mark_right), 0);
				icon.setImageResource(R.drawable.beside_watermark_icon_3);
				icon.setLayoutParams(params);
				break;
			case 4:
				container.setGravity(Gravity.TOP | Gravity.RIGHT);
				icon.setImageResource(R.drawable.beside_watermark_icon_4);
				params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.beside_water_mark_top), getResources().getDimensionPixelSize(R.dimen.beside_water_mark_right), 0);
				icon.setLayoutParams(params);
				break;
			case 5:
				// Pages 5 and 6 sit top-left, using the left and top margins that drawWatermark
				// reuses.
				container.setGravity(Gravity.TOP | Gravity.LEFT);
				icon.setImageResource(R.drawable.beside_watermark_icon_5);
				params.setMargins(getResources().getDimensionPixelSize(R.dimen.beside_water_mark_left), getResources().getDimensionPixelSize(R.dimen.beside_water_mark_top), 0, 0);
				icon.setLayoutParams(params);
				break;
			case 6:
				container.setGravity(Gravity.TOP | Gravity.LEFT);
				icon.setImageResource(R.drawable.beside_watermark_icon_6);
				params.setMargins(getResources().getDimensionPixelSize(R.dimen.beside_water_mark_left), getResources().getDimensionPixelSize(R.dimen.beside_water_mark_top), 0, 0);
				icon.setLayoutParams(params);
				break;
			}
				
			lstmarks.add(view);
		}
		
		// Tells the adapter to refresh now that all seven views are in the list.
		mHandler.sendEmptyMessage(LOAD_MARKS_COMPLETE);
	}
    
    @Override
    public void onClick(View v) {
    	int vid = v.getId();
    	// Flash cycles OFF to AUTO to TORCH and back to OFF. Any other reported mode, including
    	// null, falls through to OFF.
    	if (vid == R.id.light) {
    		// 闪光灯开关
    		if (null == mCamera) {
    			return;
    		}
			Parameters p = mCamera.getParameters();
			String flashMode = p.getFlashMode();
			if (Parameters.FLASH_MODE_OFF.equals(flashMode)) { // 关闭状态
				p.setFlashMode(Parameters.FLASH_MODE_AUTO);
				lightButton.setImageResource(R.drawable.beside_watermark_flashlight_auto);
			} else if (Parameters.FLASH_MODE_AUTO.equals(flashMode)) { // 自动状态
				p.setFlashMode(Parameters.FLASH_MODE_TORCH);
				lightButton.setImageResource(R.drawable.beside_watermark_flashlight_on);
			} else {
				p.setFlashMode(Parameters.FLASH_MODE_OFF);
				lightButton.setImageResource(R.drawable.beside_watermark_flashlight_off);
			}
			
			mCamera.setParameters(p);
		} else if (vid == R.id.rotate) {
			// 前置/后置镜头切换
			if (Camera.getNumberOfCameras() >= 2) {
				resetCamera();
				if (mCameraId == 0) {
    				mCamera = Camera.open(1);
    				mCameraId = 1;
    			} else if (mCameraId == 1) {
    				mCamera = Camera.open(0);
    				mCameraId = 0;
    			}
				
				try {
					mCamera.setPreviewDisplay(surfaceHolder);
					setCameraDisplayOrientation(this, mCameraId, mCamera);
					setCameraParams();
					mCamera.startPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
		} else if (vid == R.id.cancel) {
			// 退出 及 取消
			finish();
		} else if (vid == R.id.takePhoto) {
			// 拍照
			if (null != mCamera&&isUserable) {
				mCamera.takePicture(null, null, new CustomPictureCallback());
			}
			isUserable=false;
		} else if (vid == R.id.markLibs) {
			// 水印库
			Intent intent = new Intent(getBaseContext(), WaterMarkListActivity.class);
			// Opens the watermark library on the current page; its result moves the pager to the
			// chosen index.
			intent.putExtra(WaterMarkListActivity.EXTRA_WATERMARKER_INDEX, mCurPostion);
			startActivityForResult(intent, REQUEST_CODE_ADD_WATERMARKER);
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results without RESULT_OK or without data are ignored, and the activity stays open.
    	if (resultCode == RESULT_OK && data != null) {
    		if (requestCode == REQUEST_CODE_ADD_WATERMARKER) {
    			// A missing index falls back to page 0, the plain page.
    			mCurPostion = data.getIntExtra(WaterMarkListActivity.RESULT_ADD_WATERMARKER, 0);
    			LogSystem.i(TAG, "-->> result watermarker.position=" + mCurPostion);
    			mViewPager.setCurrentItem(mCurPostion);
    		}else if(requestCode==REQUEST_CODE_PROCESS_IMAGE){
    			// "from_list" opens the send screen with a new attachment, "from_send" returns the
    			// processor's data unchanged, and "from_gallery" returns it rewritten as lists.
    			if(start_type.equals("from_list")){
					String bigImgPath = data.getStringExtra("big_img_out_path");
					String thumbImgPath = data.getStringExtra("thumb_img_out_path");
					String hdImgPath = data.getStringExtra("img_hd_out_path");
					LogSystem.d(TAG, "send : " + bigImgPath + "\n" + thumbImgPath);
					Attachment attachment = new Attachment();
					attachment.localType = 1;
					attachment.type = 1;
					attachment.localAttachmentUri = bigImgPath;
					attachment.localThumbUri = thumbImgPath;
					attachment.hdImageUri = hdImgPath;
					attachment.imageoOriginalUri = hdImgPath;

					Intent mIntent = new Intent();
					mIntent.setClass(this, SendBroadcastActivity.class);
					mIntent.putExtra("com.obvalin.beside.attachment_send", attachment);
					startActivity(mIntent);
				}else if (start_type.equals("from_send")) {
					setResult(RESULT_OK, data);
				}else if(start_type.equals("from_gallery")){
					// Each path is wrapped in a one-element list stored under the same key,
					// replacing the string extra for callers that read path lists.
					String bigImgPath = data.getStringExtra("big_img_out_path");
					String thumbImgPath = data.getStringExtra("thumb_img_out_path");
					String hdImgPath = data.getStringExtra("img_hd_out_path");
					ArrayList<String> listBigImgPath = new ArrayList<String>();
					ArrayList<String> listThumbImgPath = new ArrayList<String>();
					ArrayList<String> listHdImgPath = new ArrayList<String>();
					listBigImgPath.add(bigImgPath);
					listThumbImgPath.add(thumbImgPath);
					listHdImgPath.add(hdImgPath);
					data.putStringArrayListExtra("big_img_out_path", listBigImgPath);
					data.putStringArrayListExtra("thumb_img_out_path", listThumbImgPath);
					data.putStringArrayListExtra("img_hd_out_path", listHdImgPath);
					
					Attachment attachment = new Attachment();
					attachment.localType = 1;
					attachment.type = 1;
					attachment.localAttachmentUri = bigImgPath;
					attachment.localThumbUri = thumbImgPath;
					attachment.hdImageUri = hdImgPath;
					attachment.imageoOriginalUri = hdImgPath;

					data.putExtra("com.obvalin.beside.attachment_send", attachment);
					setResult(RESULT_OK, data);
				}
				// After any processed image the mode is cleared and this screen closes.
				start_type="";
				finish();   			
    		}
    	}
    }
    
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	// Each surface change starts an autofocus. A successful focus calls onAutoFocus, which
    	// reapplies the camera parameters.
    	if (null != mCamera) {
    		mCamera.autoFocus(this);
		}
    }
    
    @Override
	public void surfaceCreated(SurfaceHolder holder) {
    	try {
    		// Opens only when restartCamera did not already open the camera, so one Camera
    		// instance is shared by both paths.
    		if (null == mCamera) {
    			mCamera = Camera.open(mCameraId);
			}
    		
    		mCamera.setPreviewDisplay(surfaceHolder);
			setCameraDisplayOrientation(this, mCameraId, mCamera);
			setCameraParams();
			mCamera.startPreview();
			
			// Rate 0 is the fastest sensor delay. The listener is enabled only when the device can
			// report orientation, otherwise rotation stays at its last value.
			sensorListenere = new CameraSensorListenere(mContext, 0);
			if (sensorListenere.canDetectOrientation()) {
				sensorListenere.enable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
    	resetCamera();
	}
    
    /**
     * stopPreview comes before release, and the field is nulled so that later null checks reopen
     * the camera.
     */
    private void resetCamera() {
    	if (mCamera != null) {
    		mCamera.stopPreview();
    		mCamera.release();
    		mCamera = null;
    	}
    }
    
	/**
	 * Same setup as surfaceCreated plus an autofocus; the checked exceptions are passed on to
	 * onResume.
	 */
	private void restartCamera() throws Exception {
		if (null == mCamera) {
			mCamera = Camera.open(mCameraId);
			mCamera.setPreviewDisplay(surfaceHolder);
			setCameraDisplayOrientation(this, mCameraId, mCamera);
			setCameraParams();
			mCamera.startPreview();
			mCamera.autoFocus(this);
		}
	}
	
	/**
	 * Sets the picture size from getSuitedSize and the preview size from a ratio match against the
	 * view. It then applies focus mode, restarts the preview and cancels autofocus.
	 */
	private void setCameraParams() {
		Parameters parameter = mCamera.getParameters();
		int[] size = getSuitedSize(parameter);
		
		LogSystem.i(TAG, String.format("--->> setCameraParams final size width=%s, height=%s", size[0], size[1]));

		// 设置预览尺寸
		List<Size> sizes = parameter.getSupportedPreviewSizes();
		Size optimalSize = null;
		double minRatio = -1;
		
		// Before layout the view reports 0x0, so the stored screen size is used in its place.
		int screenWidth = surfaceView.getWidth();
		int screenHeight = surfaceView.getHeight();
		if(screenWidth == 0 && screenHeight == 0){
			screenWidth = mScreenWidth;
			screenHeight = mScreenHeight;
		}
		LogSystem.d(TAG, screenWidth + "------" + screenHeight + "-----");
		// Portrait width over height, for example 1080 / 1920 = 0.5625.
		double screenRatio = (double)screenWidth / (double)screenHeight;

		// For the front camera a preview size is searched only on one device model. Elsewhere the
		// front camera keeps its default preview size.
		if(mCameraId == 1 ){
			if(Build.MANUFACTURER.equals("motorola") && Build.MODEL.equals("Nexus 6")){
				for (Size s : sizes) {
					LogSystem.i(TAG, "支持的预览  width=" + s.width + ",height=" + s.height);

					// Unlike the back-camera branch, this compares sizes without swapping sides
					// and allows a 200-pixel tolerance.
					if (Math.abs(screenWidth - s.width) <= 200 || Math.abs(screenHeight - s.height) <= 200 ) {
						
						double ratio = (double) s.width / (double) s.height;
						if(ratio >= screenRatio){
							if (minRatio == -1) {
								optimalSize = s;
								minRatio = ratio - screenRatio;
								LogSystem.i(TAG, "使用的预览  width=" + optimalSize.width + ",height=" + optimalSize.height);
							} else {
								double _ratio = ratio - screenRatio;
								if(_ratio < minRatio){
									LogSystem.i(TAG, "使用的预览  width=" + s.width + ",height=" + s.height);
									optimalSize = s;
									minRatio = _ratio;
								}
							}
						}
					}
				}
			}
		}else{
			for (Size s : sizes) {
				
				LogSystem.i(TAG, "支持的预览  width=" + s.width + ",height=" + s.height);

				// Camera sizes are landscape and the screen is compared crosswise. Example: screen
				// 1080x1920 and size 1920x1080 give |1080-1080| = 0, so it qualifies. Its ratio,
				// taken crosswise as 1080/1920 = 0.5625, is then at least the screen's 0.5625.
				if (Math.abs(screenWidth - s.height) <= 100 || Math.abs(screenHeight - s.width) <= 100 ) {
					
					double ratio = (double) s.height / (double) s.width;
					// Keeps the smallest non-negative ratio excess. Because the comparison is
					// strict, the first size among equal excesses wins: with 1920x1080 listed
					// before 1280x720 and both at excess 0, 1920x1080 is kept.
					if(ratio >= screenRatio){
						if (minRatio == -1) {
							optimalSize = s;
							minRatio = ratio - screenRatio;
							LogSystem.i(TAG, "使用的预览  width=" + optimalSize.width + ",height=" + optimalSize.height);
						} else {
							double _ratio = ratio - screenRatio;
							if(_ratio < minRatio){
								LogSystem.i(TAG, "使用的预览  width=" + s.width + ",height=" + s.height);
								optimalSize = s;
								minRatio = _ratio;
							}
						}
					}
				}
			}
		}
		
		LogSystem.d(TAG, Build.MANUFACTURER + "------" + Build.MODEL);

		// The preview size is left at the camera default when nothing matched or on the excluded
		// model.
		if (null != optimalSize 
				&& !(Build.MANUFACTURER.equals("Sony") && Build.MODEL.equals("L50t"))) {//剔除Sony L50t手机  
			LogSystem.d(TAG, "使用的预览 width=" + optimalSize.width + ",height=" + optimalSize.height);
		  	parameter.setPreviewSize(optimalSize.width, optimalSize.height);
		  	
		}
		
		parameter.setPictureSize(size[0], size[1]);
		
		// 是否支持连续自动聚焦
		String focusMode = "";
		// Chooses continuous-picture focus when any supported mode contains it; otherwise the loop
		// ends with the first supported mode.
		for (String FM : parameter.getSupportedFocusModes()) {
			if (FM.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				focusMode = Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
				break;
			} else {
				focusMode = parameter.getSupportedFocusModes().get(0);
			}
		}
		parameter.setFocusMode(focusMode);
		
		mCamera.setParameters(parameter);
		// Restarting the preview and cancelling autofocus let the new parameters take effect
		// without a pending focus.
		mCamera.startPreview();
		mCamera.cancelAutoFocus();
	}
	
	/**
	 * 按屏幕宽度适配原则，适配图片尺寸.
	 */
	private int[] getSuitedSize(Parameters parameter) {
		// Picks the picture size whose height, the short side of a landscape size, is closest to
		// the screen width. An exact match stops the search at once.
		int[] captuerSize = new int[2];
		int disValue = 10000;

		Iterator<Size> iterator = parameter.getSupportedPictureSizes().iterator();
		while (iterator.hasNext()) {
			Size s = iterator.next();
			
			if (s.height == mScreenWidth) {
				captuerSize[0] = s.width;
				captuerSize[1] = s.height;
				disValue = 0;
				
				LogSystem.d(TAG, "height = " + s.height + ", width = " + s.width + ", disValue = " + disValue);
				break;
			} else {
				// With <= a later size wins a tie: for screen width 1080, heights 1200 and 960 are
				// both 120 away and 960 is kept. An empty list returns {0, 0}.
				int dis = Math.abs(s.height - mScreenWidth);
				if (dis <= disValue) {
					captuerSize[0] = s.width;
					captuerSize[1] = s.height;
					disValue = dis;
				}
				
				LogSystem.d(TAG, "height = " + s.height + ", width = " + s.width + ", disValue = " + disValue);
			}
		}
		
		
		return captuerSize;
	}
	
	/**
	 * Decodes the JPEG at reduced resolution and scales it up only when the full-size height is
	 * below the screen width.
	 */
	private Bitmap compressCapturePic(byte[] sourcePic) {
		// 先计算Options
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 只解析图片的尺寸，不加载文件到内存
		// This first pass only fills outWidth and outHeight, which are the full, unsampled
		// dimensions.
		BitmapFactory.decodeByteArray(sourcePic, 0, sourcePic.length, options);
		options.inJustDecodeBounds = false;
		// 缩放量
		options.inSampleSize = 3;
		
		LogSystem.d(TAG, "options width=" + options.outWidth + ", height=" + options.outHeight);
		// 图片高度小于屏幕宽度时放大
		float ratio = 1.0f;
		// Uses the unsampled height: with outHeight 720 and a screen width of 1080 the ratio is
		// 1.5, while a height of 3000 leaves it at 1.
		if (options.outHeight < mScreenWidth) {
			ratio = Float.valueOf(mScreenWidth) / Float.valueOf(options.outHeight);
		}
		
		// 解码图片
		Bitmap bitmap = BitmapFactory.decodeByteArray(sourcePic, 0, sourcePic.length, options);
		Matrix matrix = new Matrix();
		if (ratio != 1.0f) {
			matrix.setScale(ratio,  ratio);
		}
		// With ratio 1 the matrix is identity, so this only copies the bitmap.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		
		return bitmap;
	}
	
	@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
	public Bitmap drawWatermark(Context context, int markIndex, Bitmap bitmap) {
		Paint paint = new Paint();
		// 得到背景图的高宽
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		
		// 创建底图Bitmap
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		// 创建画布
		Canvas canvas = new Canvas(newBitmap);
		canvas.save();
		// 得到背景图
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		// 得到Mark ResId
		int resID = 0;
		switch (markIndex) {
		case 1:
			resID = R.drawable.beside_watermark_icon_1;
			break;
		case 2:
			resID = R.drawable.beside_watermark_icon_2;
			break;
		case 3: 
			resID = R.drawable.beside_watermark_icon_3;
			break;
		case 4:
			resID = R.drawable.beside_watermark_icon_4;
			break;
		case 5:
			resID = R.drawable.beside_watermark_icon_5;
			break;
		case 6:
			resID = R.drawable.beside_watermark_icon_6;
			break;
		}
		Bitmap markBmp = BitmapFactory.decodeResource(context.getResources(), resID);
		
		int x = 0, y = 0;
		// Positions mirror the preview pages. Centred example: width 1080 with a 400-pixel mark
		// gives x = 340; top-right uses the right margin from the width.
		if (markIndex == 1 || markIndex == 2) { // 居中显示
			x = (width - markBmp.getWidth()) / 2;
			y = (height - markBmp.getHeight()) / 2;
		} else if (markIndex == 3 || markIndex == 4) { // 右上角
			x = width - markBmp.getWidth() - getResources().getDimensionPixelSize(R.dimen.beside_water_mark_right);
			y = getResources().getDimensionPixelSize(R.dimen.beside_water_mark_top);
		} else if (markIndex == 5 || markIndex == 6) { // 左上角
			x = getResources().getDimensionPixelSize(R.dimen.beside_water_mark_left);
			y = getResources().getDimensionPixelSize(R.dimen.beside_water_mark_top);
		}
		canvas.drawBitmap(markBmp, x, y, paint);
		
		// 绘制文字
		if (markIndex == 1) {
			String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
			
			// -1 is opaque white as an ARGB int.
			paint.setColor(-1);
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.beside_water_mark_location_text_size));
			paint.setStrokeWidth(5);
			paint.setAntiAlias(true);
			// Three centred lines below mid-height: greeting plus city, then street, then date.
			// Each lower line is offset by the font height of the lines above it.
			canvas.drawText(getTime() + city, (width - paint.measureText(getTime() + city)) / 2, height / 2 + getResources().getDimensionPixelSize(R.dimen.beside_water_draw_location_mark_top), paint);
			
			float h = getFontHeight(paint);
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.beside_water_mark_street_text_size));
			canvas.drawText(street, (width - paint.measureText(street)) / 2, height / 2 + h + getResources().getDimensionPixelSize(R.dimen.beside_water_draw_street_mark_top), paint);
			
			float hs = getFontHeight(paint);
			canvas.drawText(date, (width - paint.measureText(date)) / 2, h + height / 2 + hs + getResources().getDimensionPixelSize(R.dimen.beside_water_draw_date_mark_top), paint);
		}
		
		canvas.restore();
		return newBitmap;
	}
	
	/**
	 * Distance from the top of the tallest glyphs to the bottom of descenders, used here as the
	 * line step.
	 */
	public static float getFontHeight(Paint paint) { 
		Paint.FontMetrics fm = paint.getFontMetrics(); 
		return fm.descent - fm.top; 
	}
	
	/**
	 * 将图像存储到指定路径，存储后回收bitmap
	 *
	 * @param path 路径
	 * @param bitmap 数据
	 * @param format 格式
	 * @param quality 质量
	 * @return 是否存储成功
	 */
	private boolean storeBitmap(String path, Bitmap bitmap, CompressFormat format, int quality) {
		// Writes through a 2048-byte buffer into the file. A null format becomes JPEG and a
		// quality of 0 or below becomes 100. The bitmap is recycled in every case, so callers must
		// not use it afterwards.
		DataOutputStream out = null;
		FileOutputStream outputStream = null;
		BufferedOutputStream bos = null;
		try {
			// 如果path已经存在会覆盖
			outputStream = new FileOutputStream(path);
			bos = new BufferedOutputStream(outputStream, BUFSIZE);
			out = new DataOutputStream(bos);
			
			if (format == null) {
				format = CompressFormat.JPEG;
			}
			
			if (quality <= 0) {
				quality = 100;
			}
			
			if (!bitmap.compress(format, quality, out)) {
				return false;
			}
			out.close();
			return true;
		} catch (IOException e) {
			LogSystem.e(TAG, "--->> storeBitmap exception. e.message=" + e.getMessage());
			return false;
		} finally {
			bitmap.recycle();
			closeSilently(outputStream);
			closeSilently(bos);
			closeSilently(out);
		}
	}
	
	/**
	 * Close errors are swallowed, so closing streams that are already closed in finally cannot
	 * throw.
	 */
	private static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(final int position) {
		// Remembers the page for capture and for the library screen, and moves the indicator dot.
		this.mCurPostion = position;
		pageControl.snapCurrentIndex(position);
		// Looks up the location only for page 1, and only while city or street still hold their
		// initial values.
		if (position == 1 && (city == "" || street == "美好时光")) {
			mLocationManager.getMarkLocation(new BaseManager.LoadDataListener<Marker>() {
				@Override
				public void onFinish(List<Marker> datas) {
					if (datas != null && !datas.isEmpty()) {
						Marker marker = datas.get(0);
						// The dot prefix makes the city read as a suffix of the greeting, as in
						// "午后." followed by the city name.
						city = "." + marker.city;
						street = marker.name;
					}
					
					// Posted even when the list is empty, so page 1 redraws with whatever values
					// are current.
					mHandler.sendEmptyMessage(LOAD_LOCATION_COMPLETE);
				}
				@Override
				public void onFailed(String error) {
					// On failure the defaults are restored and a toast is shown. No message is
					// posted, so page 1 keeps its current text.
					city = "";
					street = "美好时光";
					ToastUtils.showShortToast(WaterMarkCameraActivity.this, "定位失败!");
				}
			});
		}
	}
	
	/**
	 * Maps the clock to a greeting: 0–5 and 23 give 深夜, 6–9:30 早安, 9:31–11:30 上午, 11:31–13:30 午安,
	 * 13:31–18:59 午后, 19–22 晚安. At 9:45, tt is 9 and mm 45 > 30, so the result is 上午.
	 */
	public String getTime() {
		String tim=""; 
        GregorianCalendar ca = new GregorianCalendar();
        int tt = 0, mm = 0;
        tt = ca.get(GregorianCalendar.HOUR_OF_DAY);
        if (tt >= 0 && tt <= 5) {
        	tim = "深夜";
        } else if (tt > 5 && tt <= 9) {
        	if (tt < 9)
        		tim = "早安";
        	else if (tt == 9){
        		mm = ca.get(GregorianCalendar.MINUTE);
        		if (mm > 30)
        			tim = "上午";
        		else
        			tim = "早安";
        	}
        } else if (tt > 9 && tt <= 11) {
        	if (tt < 11)
        		tim = "上午";
        	else if (tt == 11){
        		mm = ca.get(GregorianCalendar.MINUTE);
        		if (mm > 30)
        			tim = "午安";
        		else
        			tim = "上午";
        	}
        } else if (tt > 11 && tt <= 13) {
        	if (tt < 13)
        		tim = "午安";
        	else if (tt == 13){
        		mm = ca.get(GregorianCalendar.MINUTE);
        		if (mm > 30)
        			tim = "午后";
        		else
        			tim = "午安";
        	}
        } else if (tt > 13 && tt < 19) {
        	tim = "午后";
        } else if (tt >= 19 && tt < 23) {
        	tim = "晚安";
        } else if (tt >= 23) {
        	tim = "深夜";
        }
        return tim;
    }
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		LogSystem.i(TAG, "onAutoFocus="+success);
		if (success) {
			LogSystem.i(TAG, "onAutoFocus=true");
			setCameraParams();
			mCamera.cancelAutoFocus();
		}
	}
	
	/**
	 * Turns the preview to match the display. With the back camera at 90 and rotation 0 the result
	 * is 90. With the front camera at 270 it is (270+0)%360 = 270, then 360-270 = 90 to undo the
	 * mirror.
	 */
	public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result = 0;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		// Saved so the orientation listener has a fallback when the device orientation is unknown.
		previewRotation = result;
		camera.setDisplayOrientation(result);
	}
	
	/**
	 * Converts device tilt into the rotation applied to the next captured picture.
	 */
	private class CameraSensorListenere extends OrientationEventListener {

		public CameraSensorListenere(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (mCamera != null) {
				if (orientation != ORIENTATION_UNKNOWN) {
					Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
					Camera.getCameraInfo(mCameraId, info);
					// Rounds to the nearest multiple of 90: 100 becomes 90 and 316 becomes 360.
					// The later % 360 maps 360 back to 0 for the back camera, for example
					// (90+360)%360 = 90.
					orientation = (orientation + 45) / 90 * 90;
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						rotation = (info.orientation - orientation + 360) % 360;
					} else { // back-facing camera
						rotation = (info.orientation + orientation) % 360;
					}
				} else {
					// With no reading, the back camera reuses previewRotation and the front camera
					// uses its complement, for example 90 becomes 270.
					if (mCameraId == 0) {
						rotation = previewRotation;
					} else {
						rotation = 360 - previewRotation;
					}
				}
			}
		}
	}
	
	/**
	 * previewRotation is written by setCameraDisplayOrientation. rotation is written by the
	 * listener and read in onPictureTaken.
	 */
	private int previewRotation;
	private int rotation;
	
	@SuppressLint("SimpleDateFormat")
	class CustomPictureCallback implements PictureCallback {
		
		/**
		 * The stored thumbnail is 100 by 100 pixels.
		 */
		private int microWidth = 100;
		private int microHeight = 100;

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Downscales and rotates by the listener's last rotation, then stamps the current
			// page's mark. Page 0 leaves the photo unmarked.
			Bitmap bitmap = compressCapturePic(data);
			Matrix m = new Matrix();
			LogSystem.d(TAG, "rotation = " + rotation);
			m.setRotate(rotation);
			bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			if (mCurPostion != 0) {
				bitmap = drawWatermark(getBaseContext(), mCurPostion, bitmap);
			}
			// Taken before storeBitmap runs, because storing recycles bitmap; extractThumbnail
			// centre-crops to 100x100.
			Bitmap microBitmap = ThumbnailUtils.extractThumbnail(bitmap, microHeight, microWidth);
			
			File miniPic = null;
			File microPic = null;
			try {
				if (!getExternalCacheDir().exists()) {
					getExternalCacheDir().mkdirs();
				}
				
				// Both names come from separate clock reads, so their numeric prefixes can differ
				// by a millisecond.
				miniPic = new File(getExternalCacheDir(), System.currentTimeMillis() + "watermark.jpg");
				microPic = new File(getExternalCacheDir(), System.currentTimeMillis() + "micro_watermark.jpg");
				if (!miniPic.exists()) {
					miniPic.createNewFile();
				} else {
					miniPic.delete();
				}
				if (!microPic.exists()) {
					microPic.createNewFile();
				} else {
					microPic.delete();
				}
				
				// Write mini picture.
				if (storeBitmap(miniPic.getAbsolutePath(), bitmap, null, 100)) {
					LogSystem.i(TAG, "--->> mini.watermark picture.path=" + miniPic.getAbsolutePath());
					mMiniPicPath = miniPic.getAbsolutePath();
				}
				// Write micro picture.
				if (storeBitmap(microPic.getAbsolutePath(), microBitmap, null, 100)) {
					LogSystem.i(TAG, "--->> micro.watermark picture.path=" + microPic.getAbsolutePath());
					mMicroPicPath = microPic.getAbsolutePath();
				}
				
				// Only the full-size path is passed on; the processor's result comes back in
				// onActivityResult with REQUEST_CODE_PROCESS_IMAGE.
				Intent intent = new Intent();
				intent.setClass(WaterMarkCameraActivity.this, ImageProcessorActivity.class);
				intent.putExtra("type_from", "type_from_capture");
				intent.putExtra("entirePath", mMiniPicPath);
				WaterMarkCameraActivity.this.startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Serves the prebuilt views from the shared list. Each page object is its own view, which
	 * isViewFromObject checks by identity.
	 */
	class MarksPagerAdapter extends PagerAdapter {
    	
    	private List<View> markViews;
    	
    	public MarksPagerAdapter(List<View> markViews) {
    		this.markViews = markViews;
    	}
    	
    	/**
    	 * Replaces the backing list; notifyDataSetChanged must follow for the pager to see it.
    	 */
    	public void setMarksData(List<View> markViews) {
    		this.markViews = markViews;
    	}
    	
		@Override
		public int getCount() {
			// The count follows the list, so it is 0 until initData has run.
			return markViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(markViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(markViews.get(position));
			// Returns the same view it added, so destroyItem and isViewFromObject work on one
			// object per position.
			return markViews.get(position);
		}
    	
    }
	
}

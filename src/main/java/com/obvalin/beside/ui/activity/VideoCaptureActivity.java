/*
 * Records one short video clip for as long as a view is held down, then returns the clip's path
 * and a thumbnail path to the caller. Creating the surface opens the camera and starts a preview
 * rotated 90 degrees. A touch-down configures MediaRecorder on the unlocked camera and starts a
 * 6000 ms countdown. Either the countdown ends, or a touch-up cancels it and the take is kept or
 * deleted by its length. mStatus moves between NORMAL, PRE_RECORDING, RECORDING and PRE_STOPING,
 * and record and the stop paths check it.
 */
package com.obvalin.beside.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.BesideCountDownTimer;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.ffmpeg.android.MediaUtils;

public class VideoCaptureActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	public final static String TAG = "VideoRecordActivity";
	private SurfaceView mSurfaceview;
	private SurfaceHolder mSurfaceHolder;
	private TextView mVideoLength;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private boolean mIsPreview;
	// 存放摄像头拍下来的视频成文件
	private File mRecAudioFile;
	private TextView mAlertPush;
	/**
	 * Requested video size; setCameraParams may replace it with the closest supported size before
	 * setVideoParams and ajustPreviewWindow read it.
	 */
	private int mVideoWidth = 320, mVideoHeight = 240;
	/**
	 * 视频结果标识
	 */
	public final static String VIDEO_RESULT_KEY = "video_result_key";

	public final static String VIDEO_RESULT_FAIL = "video_result_fail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowNoTitle(true);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.beside_activity_vedio_capture);
		initview();
		mVideoLength.setVisibility(View.VISIBLE);
		mVideoLength.setText("6s");
		// Only registers the surface callback; the camera is opened later, in surfaceCreated.
		initCamera();
	}

	private void initCamera() {
		SurfaceHolder holder;// 这个 接口用于控制 Surface

		holder = mSurfaceview.getHolder();// SurfaceView获取 SurfaceHolder
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceholder) {
				// 在Surface销毁时激发，释放摄像头
				if (mCamera != null) {
					if (mIsPreview) {
						mCamera.stopPreview();
						mIsPreview = false;
					}
					mCamera.release();
					mCamera = null;
				}
				// Clears the view and recorder references once the surface is gone; surfaceCreated
				// sets the holder again.
				mSurfaceview = null;
				mSurfaceHolder = null;
				mMediaRecorder = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder surfaceholder) {
				// 在创建时激发，打开摄像头
				openCamera(surfaceholder);
				mSurfaceHolder = surfaceholder;
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
				// 在Surface的大小发生改变时激发
				mSurfaceHolder = surfaceholder;
			}

		});

		// Older platform versions need push-buffer type for a camera preview; newer ones set it
		// themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 初始化View
	 */
	private void initview() {
		mSurfaceview = (SurfaceView) this.findViewById(R.id.beside_video_record_video_view);
		mAlertPush = (TextView) this.findViewById(R.id.beside_video_record_video_pushalert);
		mAlertPush.setFocusable(true);
		mAlertPush.setFocusableInTouchMode(true);
		mAlertPush.setOnTouchListener(this);
		mSurfaceview.setOnTouchListener(this);
		mVideoLength = (TextView) this.findViewById(R.id.beside_video_record_video_time_length);
		mVideoLength.setOnTouchListener(this);

		// Decodes the default icon that recordSuccess passes to MediaUtils.getVideoFrame; on
		// OutOfMemoryError mDefaultBitmap stays null.
		try {
			InputStream is = getResources().openRawResource(R.drawable.beside_send_vedio_default_icon);
			try {
				mDefaultBitmap = BitmapFactory.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.beside_video_record_video_rerecord) {
			BesideInitUtil.reportWrapper(160600004L);
		} else if(id == R.id.beside_video_record_video_pushalert){
			mAlertPush.setVisibility(View.GONE);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_UP only cancels the countdown; stopping the take and deciding its fate happens in
		// the timer's onCancle.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			BesideInitUtil.reportWrapper(160600000L);
			record();
			break;
		case MotionEvent.ACTION_UP:
			mDownTimer.cancel();
			break;
		default:
			break;
		}
		// Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
		return true;

	}

	@Override
	protected void onPause() {
		// Stops and keeps any take in progress; the activity always finishes when paused.
		stopRecord();
		finish();
		super.onPause();
	}

	private void record() {
		// Only starts from NORMAL with an open camera, so a second touch-down during a take does
		// nothing.
		if (mStatus == Status.NORMAL && mCamera != null) {
			mVideoLength.setVisibility(View.VISIBLE);
			LogSystem.d(TAG, "begin record....mStatus = " + mStatus);
			mStatus = Status.PRE_RECORDING;
			if (mMediaRecorder == null)
				mMediaRecorder = new MediaRecorder();
			else
				mMediaRecorder.reset();
			// The camera must be unlocked before MediaRecorder can take it; the failure path
			// relocks it.
			mCamera.unlock();// 解锁摄像头
			mMediaRecorder.setCamera(mCamera);
			UIUtils.setOrientationHint(mMediaRecorder);
			// MediaRecorder needs this order: sources, then output format, then encoders, size and
			// rate, output file, and prepare last.
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置输出文件格式
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			// 设置输出视频的编码
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// 设置音频文件的编码
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			setVideoParams();

			tempFileDir = ImageCache.getExternalCacheDir(this);

			// Creates the cache directory when it is missing or when the path exists but is not a
			// directory.
			if ((tempFileDir.exists() && !tempFileDir.isDirectory()) || (!tempFileDir.exists())) {
				tempFileDir.mkdirs();
			}

			// 每次running都要再次生成重新命名，否则可能重名导致视频错误
			mRecAudioFile = new File(tempFileDir.getAbsoluteFile(), System.currentTimeMillis() + ".mp4");
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());

			// If prepare or start throws, the recorder is released, the camera relocked, a failure
			// result set and the activity finished.
			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				mStatus = Status.RECORDING;
			} catch (Exception e) {
				e.printStackTrace();
				stopRecord();
				mMediaRecorder.release();
				mMediaRecorder = null;
				mCamera.lock();
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				intent.putExtra(VIDEO_RESULT_KEY, VIDEO_RESULT_FAIL);
				finish();
				mStatus = Status.NORMAL;
				return;
			}

			// The countdown starts only after recording started successfully.
			mDownTimer.start();
		}
	}

	/**
	 * 设置视频参数
	 * SDK 21以下设置视频尺寸和帧率，HUAWEI PE-TL20除外
	 * */
	private void setVideoParams() {
		// Build.VERSION.SDK is a string, so it is parsed to compare against API level 21.
		int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		Log.i(TAG, "sdkVersion:" + sdkVersion);
		Log.i(TAG, "manufacturer:" + manufacturer);
		Log.i(TAG, "model:" + model);
		boolean isVideoWihteHuawei = (TextUtils.equals("HUAWEI", manufacturer) && TextUtils.equals("PE-TL20", model)) ? true : false;
		// Size and frame rate are forced only below API 21 and not for that one manufacturer/model
		// pair; otherwise the recorder defaults apply.
		if (sdkVersion < 21 && !isVideoWihteHuawei) {
			mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);
			mMediaRecorder.setVideoFrameRate(15);
		}

	}

	public void onBackPressed() {
		// Unlike onPause, this stops and releases the camera too, and only when a take is running.
		releaseRecord();
		finish();
	}

	private void stopRecord() {
		// Acts only in RECORDING; callers set mStatus back to NORMAL afterwards.
		if (mStatus == Status.RECORDING) {

			mStatus = Status.PRE_STOPING;
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
				mRecAudioFile.delete();
				mRecAudioFile = null;
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			mIsPreview = false;
		}
	}

	/**
	 * 处理分辨率
	 */
	private void setCameraParams() {
		Camera.Parameters params = mCamera.getParameters();
		// Can be null when video sizes match preview sizes; the current width and height are then
		// used unchanged.
		List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
		if (videoSizes != null) {
			int delta = Integer.MAX_VALUE;
			int area = mVideoWidth * mVideoHeight;
			Camera.Size videoSize = null;
			// An exact match wins; otherwise the size with the least area difference. With 320x240
			// (76800), 352x288 differs by 24576 and 176x144 by 51456, so 352x288 is chosen.
			for (int i = 0; i < videoSizes.size(); i++) {
				Camera.Size tempSize = videoSizes.get(i);
				if (tempSize.width == mVideoWidth && tempSize.height == mVideoHeight) {
					videoSize = tempSize;
					break;
				}
				int newDelta = Math.abs(area - tempSize.height * tempSize.width);
				if (newDelta < delta) {
					delta = newDelta;
					videoSize = tempSize;
				}
			}
			if (videoSize != null) {
				mVideoWidth = videoSize.width;
				mVideoHeight = videoSize.height;
			}
		}
		params.setPreviewSize(mVideoWidth, mVideoHeight);
		mCamera.setParameters(params);
	}

	/**
	 * 调整预览窗口大小，宽度占满屏幕，高度按视频宽高比计算
	 */
	private void ajustPreviewWindow() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// 平衡宽高比例
		ViewGroup.LayoutParams params = mSurfaceview.getLayoutParams();
		params.width = metrics.widthPixels;
		// Video width over height, times the screen width in inches, times ydpi, because the
		// 90-degree preview turns video width into height. Example: 320/240 × (1080/400) × 400 =
		// 1440 px.
		params.height = (int) ((double) mVideoWidth / mVideoHeight * (metrics.widthPixels / metrics.xdpi) * metrics.ydpi);
		mSurfaceview.setLayoutParams(params);
	}

	/**
	 * 打开照相机，并设定参数，在这里实现预览旋转90度
	 * 
	 * @param surfaceholder
	 */
	@SuppressLint("InlinedApi")
	private void openCamera(SurfaceHolder surfaceholder) {
		try {
			// Releases any earlier camera before opening again.
			if (mCamera != null) mCamera.release();

			mCamera = Camera.open();// 打开照相机
			// Parameters are set first so ajustPreviewWindow reads the final video size.
			setCameraParams();
			ajustPreviewWindow();
			mCamera.setPreviewDisplay(surfaceholder);// 设置照相机预览
			mCamera.setDisplayOrientation(90);// 设置90度
			mCamera.startPreview();// 开始预览
			mIsPreview = true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void releaseRecord() {
		LogSystem.d(TAG, "releaseRecord,mStatus = " + mStatus);
		if (mStatus == Status.RECORDING) {
			mStatus = Status.PRE_STOPING;
			mMediaRecorder.stop(); // stop the recording
			mMediaRecorder.release(); // release the MediaRecorder object
			mMediaRecorder = null;
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	/**
	 * PRE_RECORDING covers recorder setup and PRE_STOPING a stop in progress; both block a new
	 * record call.
	 */
	private enum Status {
		RECORDING, NORMAL, PRE_RECORDING, PRE_STOPING
	};

	private Status mStatus = Status.NORMAL;

	Handler mHandler = new Handler();

	private File tempFileDir = null;
	private Bitmap mDefaultBitmap;

	/**
	 * Runs 6000 ms with a 200 ms tick; the label shows whole seconds by integer division, so 5800
	 * ms shows "5s".
	 */
	private BesideCountDownTimer mDownTimer = new BesideCountDownTimer(6000, 200) {

		public void onStart() {
		}

		@Override
		public void onTick(long milliseconds) {
			mVideoLength.setText(milliseconds / 1000 + "s");
		}

		// Reached at the full length; the file is returned only if stopRecord kept it.
		public void onFinish() {
			stopRecord();
			if (mRecAudioFile != null) {
				LogSystem.d(TAG, "finish record,generte file = " + mRecAudioFile.getAbsolutePath());
				recordSuccess();
			}
			mStatus = Status.NORMAL;
		}

		@Override
		public void onCancle(long leftTime) {
			stopRecord();
			// leftTime is the time recorded so far, as BesideCountDownTimer reports it. A take of
			// 4000 ms or more returns the file as the result. A shorter one deletes the file and
			// hides the length label.
			if (leftTime >= 4000 && mRecAudioFile != null) {
				LogSystem.d(TAG, "cancle record,generte file = " + mRecAudioFile.getAbsolutePath());
				recordSuccess();
			} else {
				if (mRecAudioFile != null) {
					mVideoLength.setVisibility(View.INVISIBLE);
					LogSystem.d(TAG, "cancle record,delete file = " + mRecAudioFile.getAbsolutePath());
					mRecAudioFile.delete();
				}
			}
			mStatus = Status.NORMAL;
		}
	};

	/**
	 * Builds the result: the video path plus a thumbnail from the clip's frame, with
	 * mDefaultBitmap passed along, saved by BitmapUtils under "thumb".
	 */
	private void recordSuccess() {
		mStatus = Status.NORMAL;
		Intent intent = new Intent();
		String absolutePath = mRecAudioFile.getAbsolutePath();
		intent.putExtra("com.obvalin.beside.videopath", absolutePath);
		Bitmap bitmap = MediaUtils.getVideoFrame(absolutePath, mDefaultBitmap);
		String thumbPath = BitmapUtils.saveImage(bitmap, "thumb");
		intent.putExtra("com.obvalin.beside.video_thumb_path", thumbPath);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}

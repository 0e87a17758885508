/*
 * Full-screen activity that records a short MPEG-4 clip while the user holds a finger on the
 * camera preview, then returns the clip path and a thumbnail path to the caller. onCreate binds
 * the views and registers a surface callback that opens the preview once the surface exists. It
 * then reads the maximum and minimum seconds and the camera choice from the intent and builds a
 * countdown timer from them. A touch down releases the preview camera, reopens it and hands it to
 * a new or reset MediaRecorder, and a touch up cancels the countdown. The fields camera,
 * mMediaRecorder, isPreview and mStatus are shared by all these paths, and mStatus decides whether
 * record, stopRecord and releaseRecord act at all.
 */
package com.obvalin.beside.ui.activity.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.utils.BesideCountDownTimer;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.ffmpeg.android.MediaUtils;

/**
 * 约会录像。
 *
 */
@SuppressLint("NewApi")
public class DateVideoRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "VideoRecordActivity";

    /**
     * Built in initVideoData, so it is null until onCreate has run; record starts it only after
     * the recorder has started, and touch up and releaseRecord cancel it.
     */
    private BesideCountDownTimer mDownTimer;
    private ProgressBar mProgress;
    private MediaRecorder mMediaRecorder;
    /**
     * Extra key that record sets to VIDEO_RESULT_FAIL when prepare or start throws, so the caller
     * can tell a failed session from a real clip.
     */
    public static final String VIDEO_RESULT_KEY = "video_result_key";
    public static final String VIDEO_RESULT_FAIL = "video_result_fail";
    /**
     * Intent extras are read as whole seconds; a missing extra reads as -1 and falls back to the
     * defaults below.
     */
    public static final String VIDEO_MAX_LENGTH = "video_max_length";
    public static final String VIDEO_MIN_LENGTH = "video_min_length";
    /**
     * Any value other than -1 is copied straight into mCameraId, so callers should pass
     * BACK_CAMERA or FRONT_CAMERA.
     */
    public static final String CAMERA_TYPE = "camera_type";
    public static final int DEFAULT_MAX_LENGTH = 6;// 默认最大时长
    public static final int DEFAULT_MIN_LENGTH = 4;// 默认最小时长

    /**
     * Seconds; the timer length is mMaxLength * 1000 ms, so the default 6 gives a 6000 ms
     * countdown.
     */
    private int mMaxLength = 0;
    private int mMinLength = 0;

    private TextView mVideoLength;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceview;
    private ImageView mSwitcher;// 切换前后摄像头
    private ImageView mExit;
    private Button mReRecordBtn;// 重新录制按钮
    private Button mOkBtn;// 就用它按钮

    private Camera camera;

    /**
     * True while a preview is running on camera; record checks it to release the preview camera
     * before reopening it, and stopRecord sets it again after a take.
     */
    private boolean isPreview;
    Handler mHandler = new Handler();
    /**
     * Output of the latest take; each record call makes a new name, so earlier files stay unless
     * onCancle deletes them.
     */
    private File mRecAudioFile;
    /**
     * Fallback image handed to the frame grabber in recordSuccess; stays null if decoding in
     * initview ran out of memory.
     */
    private Bitmap mDefaultBitmap;

    private File tempFileDir = null;
    /**
     * Passed to Camera.open and setCameraDisplayOrientation; switchCamera toggles it between 0 and
     * 1.
     */
    private int mCameraId = 0;// 0是后置，1是前置，默认是后置
    private int mCameraType;
    /**
     * Only NORMAL lets record begin; record moves through PRE_RECORDING to RECORDING, stopRecord
     * sets PRE_STOPING, and the timer callbacks or releaseRecord return it to NORMAL.
     */
    private Status mStatus = Status.NORMAL;

    public static final int BACK_CAMERA = 0;
    public static final int FRONT_CAMERA = 1;

    private enum Status {
        RECORDING, NORMAL, PRE_RECORDING, PRE_STOPING
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowNoTitle(true);
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.beside_activity_date_video_record);
        // Views must exist first: initCamera reads mSurfaceview and initVideoData writes to
        // mVideoLength.
        initview();
        initCamera();
        initVideoData();
    }

    /**
     * -1 is the "not supplied" sentinel; with no extras the result is 6 s maximum, 4 s minimum and
     * camera id 0.
     */
    private void initVideoData() {
        mMaxLength = getIntent().getIntExtra(VIDEO_MAX_LENGTH, -1);
        mMinLength = getIntent().getIntExtra(VIDEO_MIN_LENGTH, -1);
        mCameraType = getIntent().getIntExtra(CAMERA_TYPE, -1);
        if (mMaxLength == -1) {
            mMaxLength = DEFAULT_MAX_LENGTH;
        }
        if (mMinLength == -1) {
            mMinLength = DEFAULT_MIN_LENGTH;
        }
        if (mCameraType != -1) {
            mCameraId = mCameraType;
        }

        mVideoLength.setText(mMaxLength + "s");
        // 录制倒计时
        mDownTimer = new BesideCountDownTimer(mMaxLength * 1000, 200) {

            @Override
            public void onStart() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                mVideoLength.setText((millisUntilFinished / 1000) + "s");
                mProgress.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // 录制完成
                stopRecord();
                LogSystem.d(TAG, "finish record,generte file = " + mRecAudioFile.getAbsolutePath());
                mStatus = Status.NORMAL;
            }

            @Override
            public void onCancle(long millisUntilFinished) {
                // 录制取消，时长不足最短时长则删除文件并重新预览
                stopRecord();
                // The timer hands over the time recorded so far. When less than mMinLength
                // seconds were recorded, the file is deleted, a toast shows the whole seconds
                // recorded, and preview is reopened.
                if (millisUntilFinished >= (mMinLength * 1000)) {
                    if (null != mRecAudioFile) {
                        LogSystem.d(TAG, "cancle record,generte file = " + mRecAudioFile.getAbsolutePath());
                    }
                } else {
                    if (null != mRecAudioFile) {
                        String format = mContext.getString(R.string.beside_date_record_time_not_enough);
                        // The format argument is whole seconds, so 3700 ms shows as 3.
                        ToastUtils.showShortToast(mContext, String.format(format, millisUntilFinished / 1000));
                        // count down 时间没有到底，要删除已经生成的文件。
                        LogSystem.d(TAG, "cancle record,delete file = " + mRecAudioFile.getAbsolutePath());
                        mRecAudioFile.delete();
                        // stopRecord does not restart the preview, so it is reopened here to let
                        // the user try again.
                        openCamera(mSurfaceHolder);
                    }
                }
                // Back to NORMAL so the next touch down can start a new take.
                mStatus = Status.NORMAL;

            }
        };
    }

    /**
     * 录制成功
     */
    private void recordSuccess() {
        // Nothing has been recorded yet, so the activity stays open with no result.
        if (mRecAudioFile == null) {
            return;
        }
        mStatus = Status.NORMAL;
        Intent intent = new Intent();
        String videoPath = mRecAudioFile.getAbsolutePath();
        intent.putExtra("com.obvalin.beside.videopath", videoPath);

        // A frame from the clip becomes the thumbnail, with mDefaultBitmap passed as the fallback;
        // the saved image path goes back alongside the video path.
        Bitmap frameBitmap = MediaUtils.getVideoFrame(videoPath, mDefaultBitmap);
        String thumbPath = BitmapUtils.saveImage(frameBitmap, "thumb");
        intent.putExtra("com.obvalin.beside.video_thumb_path", thumbPath);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The surface callback owns the preview lifetime: surfaceCreated opens the camera on the new
     * holder, and surfaceDestroyed stops and releases it.
     */
    private void initCamera() {
        SurfaceHolder mHolder = mSurfaceview.getHolder();
        mHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null) {
                    if (isPreview) {
                        camera.stopPreview();
                        isPreview = false;
                    }
                    camera.release();
                    camera = null;
                }
                // After destruction these fields are null, so later calls that use mSurfaceHolder
                // or mMediaRecorder see null.
                mSurfaceview = null;
                mSurfaceHolder = null;
                mMediaRecorder = null;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                openCamera(holder);
                mSurfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mSurfaceHolder = holder;
            }
        });

        // Push-buffer surfaces are what the legacy camera preview needs on old Android releases;
        // newer releases ignore this setting.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    private void initview() {
        mSwitcher = (ImageView) findViewById(R.id.beside_date_video_record_switcher);
        mSwitcher.setOnClickListener(this);
        mExit = (ImageView) findViewById(R.id.beside_date_video_record_exit);
        mExit.setOnClickListener(this);
        mProgress = (ProgressBar) findViewById(R.id.beside_date_video_record_progress);
        mVideoLength = (TextView) findViewById(R.id.beside_date_video_record_time);
        mSurfaceview = (SurfaceView) findViewById(R.id.beside_date_video_record_sv);
        mSurfaceview.setOnTouchListener(this);
        mReRecordBtn = (Button) findViewById(R.id.beside_date_video_record_rerecord);
        mReRecordBtn.setOnClickListener(this);
        mOkBtn = (Button) findViewById(R.id.beside_date_video_record_ok);
        mOkBtn.setOnClickListener(this);
        // The default icon is decoded once from the raw resource; an OutOfMemoryError is caught
        // and leaves mDefaultBitmap null, and the stream is closed in every case.
        InputStream is = getResources().openRawResource(R.drawable.beside_send_vedio_default_icon);
        try {
            mDefaultBitmap = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换前后相机
     */
    private void switchCamera() {
        // 少于两个摄像头时不切换
        if (Camera.getNumberOfCameras() < 2) {
            // With a single camera nothing is released or reopened, so the current preview keeps
            // running.
            return;
        } else {
            // The current camera is stopped and released first, because the camera service refuses
            // to open a device that is still held.
            resetCamera();
            // Only ids 0 and 1 are toggled; the id is updated so that later reopenings via
            // setRotate use the newly chosen camera.
            if (mCameraId == BACK_CAMERA) {
                camera = Camera.open(FRONT_CAMERA);
                mCameraId = 1;// 1为前置

            } else if (mCameraId == FRONT_CAMERA) {
                camera = Camera.open(BACK_CAMERA);
                mCameraId = 0;// 0为后置

            }
            try {
                // 设置预览
                camera.setPreviewDisplay(mSurfaceHolder);
                // Orientation is recomputed because front and back sensors are usually mounted at
                // different angles.
                setCameraDisplayOrientation(this, mCameraId, camera);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出
     */
    private void exit() {
        // releaseRecord acts only while RECORDING, so leaving from preview just finishes.
        releaseRecord();
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beside_video_record_video_rerecord) {
            BesideInitUtil.reportWrapper(160600004L);

        } else if (id == R.id.beside_date_video_record_switcher) {
            switchCamera();
        } else if (id == R.id.beside_date_video_record_exit) {
            exit();
        } else if (id == R.id.beside_date_video_record_rerecord) {
            // Ends any active take and reopens the preview so a new take can start.
            stopRecord();
            openCamera(mSurfaceHolder);
        } else if (id == R.id.beside_date_video_record_ok) {
            // Hands back the most recent mRecAudioFile, if there is one.
            recordSuccess();
        }
    }

    /**
     * 设置预览
     *
     * @param activity
     * @param cameraId
     * @param camera
     */
    @SuppressLint("NewApi")
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        // The sensor angle from CameraInfo is combined with the screen rotation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);// 得到每个摄像头的信息

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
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
        default:
            break;
        }

        int result;
        // Front camera, sensor 270 and rotation 0: (270 + 0) % 360 = 270, then (360 - 270) % 360 =
        // 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Back camera, sensor 90 and rotation 0: (90 - 0 + 360) % 360 = 90; adding 360 keeps
            // the value from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Unlike surfaceDestroyed, this leaves isPreview unchanged.
     */
    private void resetCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            BesideInitUtil.reportWrapper(160600000L);
            // Ignored unless mStatus is NORMAL, so a second finger or a repeated down does not
            // start another take.
            record();
            break;
        case MotionEvent.ACTION_UP:
            mDownTimer.cancel();
            break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Any take in progress is stopped and the activity ends, rather than being kept alive in
        // the background.
        stopRecord();
        finish();
        super.onPause();
    }

    // 视频录制
    private void record() {
        // Setting PRE_RECORDING right away blocks re-entry while the camera and recorder are still
        // being set up.
        if (mStatus == Status.NORMAL) {
            mVideoLength.setVisibility(View.VISIBLE);
            LogSystem.d(TAG, "begin record....mStatus = " + mStatus);
            mStatus = Status.PRE_RECORDING;
            // The preview camera is released so setRotate can open a fresh instance for the
            // recorder.
            if (isPreview) {
                camera.stopPreview();
                camera.release();
                camera = null;
                isPreview = !isPreview;
            }

            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            } else {
                mMediaRecorder.reset();
            }
            setRotate();
            setCameraDisplayOrientation(this, mCameraId, camera);
            // The recorder can only use the camera once the app's lock on it has been released, so
            // unlocking must come before setCamera.
            UIUtils.unLockCamera(camera);
            mMediaRecorder.setCamera(camera);

            UIUtils.setOrientationHint(mMediaRecorder);
            // Needs mSurfaceHolder, which the surface callback sets; MediaRecorder also needs
            // sources, then the output format, then the encoders, in that order before prepare.
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            // 设置录像机的视频源媒体类型
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 设置录像机的音频源类型
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出媒体类型
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            // 设置编码器
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // A fixed 320x240 frame at 15 frames per second keeps the files small.
            mMediaRecorder.setVideoSize(320, 240);

            mMediaRecorder.setVideoFrameRate(15);
            // 设置视频文件的输出路径

            tempFileDir = ImageCache.getExternalCacheDir(this);

            // Creates the cache directory if it is missing or if a plain file holds its path.
            if (tempFileDir.exists() && !tempFileDir.isDirectory() || !tempFileDir.exists()) {
                tempFileDir.mkdirs();
            }

            // Each take is named after the current millisecond time, e.g. 1700000000000.mp4.
            mRecAudioFile = new File(tempFileDir.getAbsoluteFile(), System.currentTimeMillis() + ".mp4");
            mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
            try {
                // 准备、开始
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                mStatus = Status.RECORDING;
            } catch (Exception e) {
                e.printStackTrace();
                stopRecord();
                mMediaRecorder.release();
                mMediaRecorder = null;
                camera.release();
                camera = null;

                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                data.putExtra(VIDEO_RESULT_KEY, VIDEO_RESULT_FAIL);
                finish();
                mStatus = Status.NORMAL;
                return;
            }

            // The countdown begins only after a successful start, so the timer callbacks only run
            // for a live recording.
            mDownTimer.start();
        }
    }

    /**
     * 打开当前选择的摄像头，只有一个摄像头时打开 0 号摄像头。
     */
    @SuppressLint("NewApi")
    private void setRotate() {
        // Opens the camera for the recorder or preview; callers must release any camera they hold
        // before this point.
        if (Camera.getNumberOfCameras() < 2) {
            this.camera = Camera.open(0);
        } else {
            this.camera = camera;
            camera = Camera.open(mCameraId);
        }
    }

    @Override
    public void onBackPressed() {
        // Same as exit: stops a live take before finishing.
        releaseRecord();
        finish();
    }

    /**
     * stop record
     */
    private void stopRecord() {
        // Only acts while RECORDING; stop can throw, for example when the take ends before any
        // data is written, so the exception is caught and the recorder is still released.
        if (mStatus == Status.RECORDING) {
            mStatus = Status.PRE_STOPING;
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Marks the camera as needing release before the next record reopens it.
            isPreview = true;
        }
    }

    /**
     * Releases any held camera, opens one again through setRotate, binds it to holder, orients it
     * and starts the preview; if any step throws, isPreview is left as it was.
     */
    private void openCamera(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.release();
            }
            setRotate();
            camera.setPreviewDisplay(holder);
            setCameraDisplayOrientation(this, mCameraId, camera);
            camera.startPreview();
            isPreview = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录制完成， 释放
     */
    private void releaseRecord() {
        LogSystem.d(TAG, "releaseRecord,mStatus = " + mStatus);
        // Does nothing unless a take is live; otherwise it stops the take, cancels the countdown,
        // releases the camera and returns to NORMAL.
        if (mStatus == Status.RECORDING) {
            stopRecord();
            mDownTimer.cancel();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            mStatus = Status.NORMAL;
        }
    }
}

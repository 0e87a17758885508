/*
 * Records a short clip as a series of MP4 segments with the legacy Camera and MediaRecorder APIs,
 * sharing a 6000 ms budget between them, and then joins the segments into one file with
 * FfmpegController. The constructor starts a background HandlerThread for CameraHandler, and init
 * must run before the preview surface is created, because surfaceCreated calls startPreview and
 * that needs the camera and parameters opened in init. Each startRecord writes the next numbered
 * file into tempFileDir and starts a 10 ms timer on the handler thread. Each stopRecord takes the
 * elapsed time off the remaining budget. When the budget is used up and segments exist, an
 * AsyncTask joins them, and the controller's success or failure callback goes back through the
 * handler to the activity's status on the UI thread.
 */
package com.obvalin.beside.utils.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.ui.activity.VideoRecordActivity;
import com.obvalin.beside.ui.activity.VideoRecordActivity.RecordStatus;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.ffmpeg.android.ContactMp4FilesCallBack;
import org.ffmpeg.android.FfmpegController;

@TargetApi(11)
public class VideoModule implements OnErrorListener, OnInfoListener, SurfaceHolder.Callback, ContactMp4FilesCallBack {

    private static final String TAG = "CAM_VideoModule";

    /**
     * Once the remaining budget is at or below this, stopRecord reports STATUS_CANSTOP. With the
     * 6000 ms budget, that means at least 4000 ms has been recorded.
     */
    private static final long CANSTOP_MS = 2000; 

    private FfmpegController mFFmpegController;

    /**
     * Message codes dispatched by CameraHandler.handleMessage. Any other what value makes it throw
     * "Invalid CameraProxy message".
     */
    private static final int SET_PREVIEW_TEXTURE_ASYNC = 5;
    private static final int START_PREVIEW_ASYNC = 6;
    private static final int STOP_PREVIEW = 7;
    private static final int STOP_VIDEO_SUCCESS = 8;
    private static final int STOP_VIDEO_FAIL = 9;
    private static final int SET_PARAMETERS = 19;
    private static final int GET_PARAMETERS = 20;
    private static final int RELEASE = 1;
    private static final int RECONNECT = 2;
    private static final int UNLOCK = 3;
    private static final int LOCK = 4;
    private static final int SET_PARAMETERS_ASYNC = 21;
    private static final int WAIT_FOR_IDLE = 22;
    private static final int SET_PREVIEW_DISPLAY_ASYNC = 23;
    private static final int SET_PREVIEW_CALLBACK = 24;
    private static final int ENABLE_SHUTTER_SOUND = 25;
    private static final int UPDATE_RECORD_TIME = 26;

    /**
     * Bound to the looper of the HandlerThread started in the constructor. Recording-timer ticks
     * and the join result messages both run there, off the UI thread.
     */
    private Handler mCameraHandler;
    /**
     * Either 0 or 1, flipped by switchCamera. It is used both as the Camera.open id and as an
     * index into the CameraInfo array in initializeRecorder.
     */
    private int mCameraId = 0;

    public void onProtectiveCurtainClick(View v) {
    }

    /**
     * Runs on the background looper. Any RuntimeException thrown by a case is caught, the camera
     * is released (unless the message itself was RELEASE), and the exception is then rethrown out
     * of handleMessage.
     */
    private class CameraHandler extends Handler {
        CameraHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            RuntimeException ex = null;
            try {
                switch (msg.what) {
                    case RELEASE: {
                        mCamera.release();
                        mCamera = null;
                        break;
                    }
                    case RECONNECT: {
                        try {
                            mCamera.reconnect();
                        } catch (IOException e) {

                        }
                        break;
                    }
                    case UNLOCK: {
                        mCamera.unlock();
                        break;
                    }
                    case LOCK: {
                        mCamera.lock();
                        break;
                    }
                    case START_PREVIEW_ASYNC: {
                        mCamera.startPreview();
                        break;
                    }
                    case STOP_PREVIEW: {
                        mCamera.stopPreview();
                        break;
                    }

                    case SET_PREVIEW_TEXTURE_ASYNC: {
                        break;
                    }

                    case SET_PREVIEW_DISPLAY_ASYNC: {
                        try {
                            // Wrapping the IOException lets it reach the shared cleanup below,
                            // which releases the camera.
                            mCamera.setPreviewDisplay((SurfaceHolder) msg.obj);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        break;
                    }

                    case SET_PARAMETERS: {
                        mCamera.setParameters((Parameters) msg.obj);
                        break;
                    }
                    case SET_PARAMETERS_ASYNC: {
                        mCamera.setParameters((Parameters) msg.obj);
                        break;
                    }

                    case GET_PARAMETERS: {
                        mParameters = mCamera.getParameters();
                        break;
                    }

                    // arg1 holds the current segment's elapsed ms. The progress value is the time
                    // recorded in earlier segments plus that. For example, with 3500 ms left and
                    // 1000 ms elapsed: 6000 - 3500 + 1000 = 3500. updateRecordingTime then
                    // schedules the next tick.
                    case UPDATE_RECORD_TIME:
                        int nCompletedPercent = msg.arg1;
                        mProgressBar.setProgress((int) (6000 - mMaxVideoDurationInMs + nCompletedPercent));
                        updateRecordingTime();
                        break;

                    // Sent by contactFail and contactSuccess once the join finishes. changeStatus
                    // touches the activity, so it is forwarded to the UI thread.
                    case STOP_VIDEO_FAIL:
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mActivity.changeStatus(RecordStatus.STATUS_HASSTOPPED_FAIL);
                            }
                        });

                        break;
                    case STOP_VIDEO_SUCCESS:
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mActivity.changeStatus(RecordStatus.STATUS_HASSTOPPED_SUCCESS);
                            }
                        });
                        break;

                    default:
                        throw new RuntimeException("Invalid CameraProxy message=" + msg.what);
                }
            } catch (RuntimeException e) {
                ex = e;
            }
            if (ex != null) {
                // The release is skipped when the failing message was RELEASE itself, or when no
                // camera is held.
                if (msg.what != RELEASE && mCamera != null) {
                    try {
                        mCamera.release();
                    } catch (Exception e) {
                        LogSystem.e(TAG, "Fail to release the camera.");
                    }
                    mCamera = null;
                }
                throw ex;
            }
        }
    }

    /**
     * Filled in getDesiredPreviewSize, modified and applied in setCameraParameters, and refreshed
     * by GET_PARAMETERS.
     */
    private Parameters mParameters;

    protected class CameraOpenThread extends Thread {
        @Override
        public void run() {
        }
    }

    private VideoRecordActivity mActivity;

    /**
     * Computed by getDesiredPreviewSize and applied as the preview size in setCameraParameters.
     * Their ratio also drives the snapshot picture size.
     */
    private int mDesiredPreviewWidth;
    private int mDesiredPreviewHeight;

    private Camera mCamera = null;
    private SurfaceView mPreView;

    /**
     * True from the start of startRecord until stopRecord or a failed start. It stops the timer
     * chain and keeps stopRecord from running twice.
     */
    private boolean mMediaRecorderRecording = false;

    /**
     * Wall-clock start of the current segment. delta is measured from it.
     */
    private long mRecordingStartTime;

    private int mCameraDisplayOrientation;
    /**
     * Holds the segments 1.mp4, 2.mp4, … named from fileindex, which init resets to 0 and
     * initializeRecorder pre-increments.
     */
    public File tempFileDir = null;
    public int fileindex = 0;
    private ContentValues mCurrentVideoValues;
    private MediaRecorder mMediaRecorder;

    /**
     * Remaining recording budget, not a fixed limit. It starts at 6000, each stopRecord subtracts
     * that segment's delta, and initializeRecorder passes it to setMaxDuration.
     */
    private long mMaxVideoDurationInMs = 6000;

    private String mVideoFilename = "";

    private int mTimeBetweenTimeLapseFrameCaptureMs = 0;

    /**
     * Destination directory for the joined file built in videoFileConn.
     */
    public File connectionVideoOutputDir = null;

    private CamcorderProfile mProfile;

    boolean mPreviewing = false;

    private View mTimeLapseLabel;
    private ProgressBar mProgressBar;

    /**
     * Device orientation in degrees after rounding, or ORIENTATION_UNKNOWN until the listener
     * first reports. In that case initializeRecorder uses an orientation hint of 0.
     */
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    OrientationEventListener mOrientationListener = null;

    private int mZoomValue;

    private int mDisplayRotation;

    private boolean hasInit = false;

    /**
     * Creating the handler here means ticks and callbacks have a looper even before init runs.
     */
    public VideoModule() {
        HandlerThread thread = new HandlerThread("Camera Handler Thread");
        thread.start();
        mCameraHandler = new CameraHandler(thread.getLooper());
    }

    /**
     * Gives QUALITY_480P when ApiHelper reports fine resolution quality levels, otherwise
     * QUALITY_LOW.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getLowVideoQuality() {
        return ApiHelper.HAS_FINE_RESOLUTION_QUALITY_LEVELS ? CamcorderProfile.QUALITY_480P
                : CamcorderProfile.QUALITY_LOW;
    }

    /**
     * Sets up everything startPreview and startRecord rely on, in this order: output and temp
     * directories, the FFmpeg controller, a budget reset to 6000 with the segment counter at 0,
     * the camcorder profile, the open camera, the preview size, the surface callback and the
     * orientation listener. If the controller cannot be created it stays null, and a later join
     * reports contactFail.
     */
    public void init(SurfaceView preview, VideoRecordActivity activity, ProgressBar progress) {
        mActivity = activity;

        File externalCacheDir = ImageCache.getExternalCacheDir(mActivity);
        connectionVideoOutputDir = ImageCache.getExternalCacheDir(mActivity);
        if (!connectionVideoOutputDir.exists())
            connectionVideoOutputDir.mkdirs();

        try {
            // Both exception types are only printed. mFFmpegController may therefore be null
            // afterwards, which videoFileConnection checks.
            mFFmpegController = new FfmpegController(mActivity);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tempFileDir = new File(externalCacheDir.getAbsolutePath() + "/video_tmpdir/");
        if ((tempFileDir.exists() && !tempFileDir.isDirectory()) || !tempFileDir.exists()) {

            tempFileDir.mkdirs();
        }
        mMaxVideoDurationInMs = 6000;
        fileindex = 0;
        // Clears segments left from an earlier session, so that the join only sees files recorded
        // after this init.
        BesideInitUtil.deleteFile(tempFileDir, false);

        mPreView = preview;
        mProgressBar = progress;
        int videoQualityHigh = getLowVideoQuality();
        // The profile supplies frame size and frame rate for preview sizing. initializeRecorder
        // later overrides its codecs, container and bitrate.
        mProfile = CamcorderProfile.get(mCameraId, videoQualityHigh);
        try {
            mCamera = Camera.open(mCameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDesiredPreviewSize();

        mPreView.getHolder().addCallback(this);
        // Push-buffer surfaces are what camera preview needs on old platform versions. Newer
        // versions ignore this setting.
        mPreView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mOrientationListener = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int orientation) {
                mOrientation = Util.roundOrientation(orientation, mOrientation);
            }
        };
        // The listener is enabled only when the device has an orientation sensor. Otherwise
        // mOrientation stays unknown.
        if (mOrientationListener.canDetectOrientation()) {
            LogSystem.v(TAG, "Can detect orientation");
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }

    }

    /**
     * When the platform can report video sizes and the camera lists any, the supported preview
     * sizes are first filtered to those no larger in area than the preferred preview size for
     * video. Util.getOptimalPreviewSize then picks from that list for the profile's aspect ratio.
     * For example, with a preferred size of 1280x720 (921600 pixels), 1920x1080 is dropped and
     * 640x480 is kept. In the other cases the profile's frame size is used directly.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getDesiredPreviewSize() {
        mParameters = mCamera.getParameters();
        if (ApiHelper.HAS_GET_SUPPORTED_VIDEO_SIZE) {
            if (mParameters.getSupportedVideoSizes() == null) {
                mDesiredPreviewWidth = mProfile.videoFrameWidth;
                mDesiredPreviewHeight = mProfile.videoFrameHeight;
            } else {
                List<Size> supported = mParameters.getSupportedPreviewSizes();
                Size pickedSize = mParameters.getPreferredPreviewSizeForVideo();
                int pickedSize_highest_width = pickedSize.width;
                int pickedSize_highest_height = pickedSize.height;

                int pickedSize_highest_square = pickedSize_highest_width * pickedSize_highest_height;

                Iterator<Size> itr_preview = supported.iterator();
                while (itr_preview.hasNext()) {
                    Size preview_size = itr_preview.next();
                    int preview_size_square = preview_size.width * preview_size.height;
                    if (preview_size_square > pickedSize_highest_square) {
                        // Removal goes through the iterator, so the list can be changed during the
                        // loop without a ConcurrentModificationException.
                        itr_preview.remove();
                    }
                }

                // For example, a 720x480 profile gives a target ratio of 1.5.
                double targetRatio = (double) mProfile.videoFrameWidth / mProfile.videoFrameHeight;
                Size optimalPreviewSize = Util.getOptimalPreviewSize(mActivity, supported,
                        targetRatio);
                mDesiredPreviewWidth = optimalPreviewSize.width;
                mDesiredPreviewHeight = optimalPreviewSize.height;
            }
        } else {
            mDesiredPreviewWidth = mProfile.videoFrameWidth;
            mDesiredPreviewHeight = mProfile.videoFrameHeight;
        }
        LogSystem.v(TAG, "mDesiredPreviewWidth=" + mDesiredPreviewWidth
                + ". mDesiredPreviewHeight=" + mDesiredPreviewHeight);
    }

    /**
     * With ApiHelper.HAS_SURFACE_TEXTURE set, the orientation is computed for a display rotation
     * of 0. Otherwise it uses the current display rotation. mDisplayRotation is stored either way
     * for setupMediaRecorderPreviewDisplay.
     */
    private void setDisplayOrientation() {
        mDisplayRotation = Util.getDisplayRotation(mActivity);

        if (ApiHelper.HAS_SURFACE_TEXTURE) {
            mCameraDisplayOrientation = Util.getDisplayOrientation(0, mCameraId);
        } else {
            mCameraDisplayOrientation = Util.getDisplayOrientation(mDisplayRotation, mCameraId);
        }
    }

    /**
     * Parameters are applied before the preview is restarted. The preview is stopped before the
     * display and orientation change, then started again. Any exception is only logged, so a
     * failure leaves the preview off without notice.
     */
    public void startPreview() {

        try {
            setDisplayOrientation();
            setCameraParameters();

            mCamera.stopPreview(); 
            try {
                mCamera.setPreviewDisplay(mPreView.getHolder());
            } catch (IOException e) {

                e.printStackTrace();
            }
            mCamera.setDisplayOrientation(mCameraDisplayOrientation);

            mCamera.startPreview();

        } catch (Exception e) {
            LogSystem.d(TAG, "startPreview()" + e.toString());
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Deletes the file named by mVideoFilename only if it has zero length, and clears the name
     * once the delete succeeds.
     */
    private void cleanupEmptyFile() {
        if (mVideoFilename != null) {
            File f = new File(mVideoFilename);
            if (f.length() == 0 && f.delete()) {
                LogSystem.v(TAG, "Empty video file deleted: " + mVideoFilename);
                mVideoFilename = null;
            }
        }
    }

    /**
     * MediaRecorder requires this order. The camera is unlocked before setCamera, the sources are
     * set before setProfile, and the profile, max duration, output file, preview surface and
     * orientation hint are all set before prepare, which startRecord calls. The first segment
     * after init is written to tempFileDir/1.mp4.
     */
    private void initializeRecorder() {
        LogSystem.v(TAG, "initializeRecorder");

        mMediaRecorder = new MediaRecorder();

        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);

        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // These changes stay on the shared mProfile, so every later segment and the resolution
        // text in generateVideoFilename use the same settings. The bitrate is 600000 bits per
        // second.
        mProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
        mProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
        mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        mProfile.videoBitRate = 600000;

        mMediaRecorder.setProfile(mProfile);

        // The remaining budget goes to the recorder as well, so the recorder also stops at the
        // limit if the timer runs late.
        mMediaRecorder.setMaxDuration((int) mMaxVideoDurationInMs);

        mCurrentVideoFilename = tempFileDir.getAbsolutePath()
                + "/" + (++fileindex) + ".mp4";
        mMediaRecorder.setOutputFile(mCurrentVideoFilename);

        setupMediaRecorderPreviewDisplay();
        int rotation = 0;
        CameraInfo[] info = new CameraInfo[Camera.getNumberOfCameras()];
        for (int i = 0; i < info.length; i++) {
            info[i] = new CameraInfo();
            Camera.getCameraInfo(i, info[i]);
        }
        // Front camera example: sensor orientation 270 and device at 90 gives (270-90+360)%360 =
        // 180. Back camera example: sensor 90 and device 270 gives (90+270)%360 = 0. Only
        // mCameraId's entry is read.
        if (mOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            CameraInfo cameraInfo = info[mCameraId];
            boolean frontCamera = (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT);
            if (frontCamera)
                rotation = (cameraInfo.orientation - mOrientation + 360) % 360;
            else
                rotation = (cameraInfo.orientation + mOrientation) % 360;
        }

        mMediaRecorder.setOrientationHint(rotation);

    }

    /**
     * Sets the frame capture rate used for time-lapse recording.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setCaptureRate(MediaRecorder recorder, double fps) {
        recorder.setCaptureRate(fps);
    }

    private String mCurrentVideoFilename;

    /**
     * reset comes before release, as the MediaRecorder state machine requires. mVideoFilename is
     * cleared even when there is no recorder.
     */
    public void releaseMediaRecorder() {
        LogSystem.v(TAG, "Releasing media recorder.");
        if (mMediaRecorder != null) {
            cleanupEmptyFile();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        mVideoFilename = null;
    }

    /**
     * Builds the MediaStore column values for a clip. The display name is the title plus the
     * extension from the output format, the DATA path is that name under "/", and mVideoFilename
     * gets the same path with ".tmp" appended.
     */
    private void generateVideoFilename(int outputFileFormat) {
        long dateTaken = System.currentTimeMillis();
        String title = "";
        String filename = title + convertOutputFormatToFileExt(outputFileFormat);
        String mime = convertOutputFormatToMimeType(outputFileFormat);
        String path = "/" + filename;
        String tmpPath = path + ".tmp";
        mCurrentVideoValues = new ContentValues(7);
        mCurrentVideoValues.put(Video.Media.TITLE, title);
        mCurrentVideoValues.put(Video.Media.DISPLAY_NAME, filename);
        mCurrentVideoValues.put(Video.Media.DATE_TAKEN, dateTaken);
        mCurrentVideoValues.put(MediaColumns.MIME_TYPE, mime);
        mCurrentVideoValues.put(Video.Media.DATA, path);
        mCurrentVideoValues.put(Video.Media.RESOLUTION,
                Integer.toString(mProfile.videoFrameWidth) + "x"
                        + Integer.toString(mProfile.videoFrameHeight));
        mVideoFilename = tmpPath;
        LogSystem.v(TAG, "New video filename: " + mVideoFilename);
    }

    /**
     * The default audio source is the microphone. This broadcast asks any music player that
     * listens for this command action to pause.
     */
    private void pauseAudioPlayback() {
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mActivity.sendBroadcast(i);
    }

    public boolean isRecording() {
        return mMediaRecorderRecording;
    }

    /**
     * The flag is cleared and then added again, so it ends up set whatever its earlier state was.
     */
    private void keepScreenOn() {
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * For example, 65432 ms with centiseconds gives 65 s, 1 min and 0 h, which produces
     * "01:05.43". 3725000 ms without centiseconds gives 1 h, 2 min and 5 s, which produces
     * "01:02:05". Hours appear only when nonzero.
     */
    private static String millisecondToTimeString(long milliSeconds, boolean displayCentiSeconds) {
        long seconds = milliSeconds / 1000; 
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long remainderMinutes = minutes - (hours * 60);
        long remainderSeconds = seconds - (minutes * 60);

        StringBuilder timeStringBuilder = new StringBuilder();

        if (hours > 0) {
            if (hours < 10) {
                timeStringBuilder.append('0');
            }
            timeStringBuilder.append(hours);

            timeStringBuilder.append(':');
        }

        if (remainderMinutes < 10) {
            timeStringBuilder.append('0');
        }
        timeStringBuilder.append(remainderMinutes);
        timeStringBuilder.append(':');

        if (remainderSeconds < 10) {
            timeStringBuilder.append('0');
        }
        timeStringBuilder.append(remainderSeconds);

        if (displayCentiSeconds) {
            timeStringBuilder.append('.');
            long remainderCentiSeconds = (milliSeconds - seconds * 1000) / 10;
            if (remainderCentiSeconds < 10) {
                timeStringBuilder.append('0');
            }
            timeStringBuilder.append(remainderCentiSeconds);
        }

        return timeStringBuilder.toString();
    }

    /**
     * Playback length = captured frames / frame rate. For example, 10000 ms of real time with a
     * 1000 ms capture interval gives 10 frames. At 30 fps that plays for 333 ms.
     */
    private long getTimeLapseVideoLength(long deltaMs) {

        return (long) (((double) deltaMs / mTimeBetweenTimeLapseFrameCaptureMs
                / mProfile.videoFrameRate * 1000));
    }

    /**
     * Elapsed ms of the current segment as of the latest tick, so it can trail the real elapsed
     * time by about one 10 ms tick. stopRecord subtracts it from the budget.
     */
    long delta = 0;

    /**
     * Called once from startRecord on the UI thread, then from each UPDATE_RECORD_TIME tick on the
     * handler thread. Returning when not recording is what ends the chain after stopRecord clears
     * the flag.
     */
    private void updateRecordingTime() {
        if (!mMediaRecorderRecording) {
            return;
        }

        delta = System.currentTimeMillis() - mRecordingStartTime;
        LogSystem.d("CAM_VideoModule", "delta = " + delta);

        // The timer reschedules itself every 10 ms on the camera handler thread until this segment
        // has used the whole remaining budget. It then has recording stopped on the UI thread.
        if (delta < mMaxVideoDurationInMs) {
            Message m = mCameraHandler.obtainMessage(UPDATE_RECORD_TIME);
            m.arg1 = (int) delta;
            mCameraHandler.sendMessageDelayed(m, 10);
        } else {
            // Stopping touches the recorder and calls activity status methods, so it is posted to
            // the UI thread rather than run on the handler thread.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    stopRecord();
                }
            });
        }
    }

    /**
     * A null list, which camera parameters return for unsupported features, counts as not
     * supported.
     */
    private static boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Builds the full parameter set on mParameters and applies it in one setParameters call.
     * Settings are preview size and frame rate from the profile, flash off when offered, zoom when
     * supported, continuous video focus when offered, the recording and stabilization keys, a
     * snapshot picture size matching the preview aspect, and high JPEG quality. A rejected set is
     * only logged.
     */
    private void setCameraParameters() {
        mParameters.setPreviewSize(mDesiredPreviewWidth, mDesiredPreviewHeight);

        mParameters.setPreviewFrameRate(mProfile.videoFrameRate);

        if (isSupported(Parameters.FLASH_MODE_OFF, mParameters.getSupportedFlashModes())) {
            mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
        } else {
            String flashMode = mParameters.getFlashMode();
            if (flashMode == null) {
                flashMode = mActivity.getString(R.string.app_name);
            }
        }

        if (isSupported("", mParameters.getSupportedWhiteBalance())) {
            mParameters.setWhiteBalance("");
        } else {
            mParameters.getWhiteBalance();
        }

        if (mParameters.isZoomSupported()) {
            mParameters.setZoom(mZoomValue);
        }

        if (isSupported(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                mParameters.getSupportedFocusModes())) {

            mParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // Raw string keys are written directly. Stabilization is requested only when the driver
        // reports its -supported key as the string "true".
        mParameters.set("recording-hint", "true");

        if ("true".equals(mParameters.get("video-stabilization-supported"))) {

            mParameters.set("video-stabilization", "true");

        }

        // For example, a 640x480 preview gives 1.333, and the snapshot size is chosen from the
        // supported picture sizes for that ratio.
        double aspectRatio = (double) mDesiredPreviewWidth / mDesiredPreviewHeight;
        List<Size> supported = mParameters.getSupportedPictureSizes();
        Size optimalSize = Util.getOptimalVideoSnapshotPictureSize(supported, aspectRatio);
        Size original = mParameters.getPictureSize();
        // The picture size is written only when it differs from the current one.
        if (!original.equals(optimalSize)) {
            mParameters.setPictureSize(optimalSize.width, optimalSize.height);

        }
        LogSystem.v(TAG, "Video snapshot size is " + optimalSize.width + "x" + optimalSize.height);

        int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(mCameraId,
                CameraProfile.QUALITY_HIGH);
        mParameters.setJpegQuality(jpegQuality);

        try {
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            LogSystem.e(TAG, e.toString());
        }

    }

    /**
     * Does nothing when no label view is set.
     */
    private void showTimeLapseUI(boolean enable) {
        if (mTimeLapseLabel != null)
            mTimeLapseLabel.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Any format other than MPEG_4 maps to ".3gp". convertOutputFormatToMimeType uses the same
     * rule.
     */
    private String convertOutputFormatToFileExt(int outputFileFormat) {
        if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            return ".mp4";
        }

        return ".3gp";
    }

    private String convertOutputFormatToMimeType(int outputFileFormat) {
        if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            return "video/mp4";
        }

        return "video/3gpp";
    }

    @Override
    public void onInfo(MediaRecorder arg0, int arg1, int arg2) {

    }

    @Override
    public void onError(MediaRecorder arg0, int arg1, int arg2) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The preview starts here because setPreviewDisplay needs a holder whose surface exists.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    /**
     * Recording stops first, so the recorder is released before the preview it draws into is
     * stopped.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRecord();
        stopPreview();
    }

    /**
     * Runs only while budget remains. The progress bar first shows what earlier segments used: for
     * example, 3500 ms left shows 2500. The timestamp is taken after start, so the timer measures
     * actual recording. On any failure from prepare or start, the flag is reset, the recorder is
     * released, and the camera that initializeRecorder unlocked is locked again.
     */
    @SuppressLint("NewApi")
    public void startRecord() {

        if (mMaxVideoDurationInMs > 0) {
            mProgressBar.setProgress((int) (6000 - mMaxVideoDurationInMs));

            mMediaRecorderRecording = true;
            initializeRecorder();
            if (mMediaRecorder == null) {
                return;
            }

            try {
                pauseAudioPlayback();
                keepScreenOn();

                mMediaRecorder.prepare();
                mMediaRecorder.start();
                mRecordingStartTime = System.currentTimeMillis();

                updateRecordingTime();

            } catch (Exception e) {
                e.printStackTrace();
                mMediaRecorderRecording = false;
                releaseMediaRecorder();
                mCamera.lock();

            }

        }
    }

    /**
     * Example run: 6000 ms, then a 2500 ms segment leaves 3500. A 2000 ms segment leaves 1500,
     * which is at or below CANSTOP_MS, so STATUS_CANSTOP is reported. A final segment that runs
     * until the timer fires leaves 0 or less, so STATUS_STOPPING follows and the segments are
     * joined into a file named by the current millis.
     */
    public void stopRecord() {
        if (mMediaRecorderRecording) {
            mMaxVideoDurationInMs = mMaxVideoDurationInMs - delta;
            // Removing pending ticks keeps an old tick from firing after this segment has ended.
            mCameraHandler.removeMessages(UPDATE_RECORD_TIME);
            mMediaRecorderRecording = false;
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setOnInfoListener(null);

                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded. That segment's file is then deleted, but its delta has already
                    // been taken from the budget.
                    mMediaRecorder.stop();

                } catch (RuntimeException e) {

                    LogSystem.d(TAG, "stop fail", e);
                    if (mCurrentVideoFilename != null)
                        deleteVideoFile(mCurrentVideoFilename);
                }
                releaseMediaRecorder();

            }
            if (mMaxVideoDurationInMs <= CANSTOP_MS) {
                mActivity.changeStatus(VideoRecordActivity.RecordStatus.STATUS_CANSTOP);
                // The join starts only when tempFileDir holds at least one entry.
                if (mMaxVideoDurationInMs <= 0 && isCanConnection()) {
                    mActivity.changeStatus(RecordStatus.STATUS_STOPPING);
                    videoFileConn(String.valueOf(System.currentTimeMillis()));
                }

            }
            // Before Honeycomb, the camera is reopened and the preview restarted after each
            // segment.
            if (!UIUtils.hasHoneycomb()) {
                closeCamera();
                openCamera();
                startPreview();
            }

        }
    }

    /**
     * Restarts the camera preview on the holder, rotated for mDisplayRotation as stored by
     * setDisplayOrientation, then hands the same surface to the recorder. RuntimeExceptions from
     * the orientation or start calls are ignored, and mPreviewing is set regardless.
     */
    private void setupMediaRecorderPreviewDisplay() {

        mCamera.stopPreview();
        try {
            mCamera.setPreviewDisplay(mPreView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = Util.getDisplayOrientation(mDisplayRotation, mCameraId);
        try {
            mCamera.setDisplayOrientation(orientation);
            mCamera.startPreview();
        } catch (RuntimeException e) {
        }
        mPreviewing = true;
        mMediaRecorder.setPreviewDisplay(mPreView.getHolder().getSurface());

    }

    /**
     * A failed delete is only logged.
     */
    private void deleteVideoFile(String fileName) {
        LogSystem.v(TAG, "Deleting video " + fileName);
        File f = new File(fileName);
        if (!f.delete()) {
            LogSystem.v(TAG, "Could not delete " + fileName);
        }
    }

    /**
     * lock takes the camera back from a recorder that may still hold it, and it comes before
     * release. Any exception is only printed.
     */
    public void closeCamera() {
        try {
            if (mCamera != null) {
                mCamera.lock();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure mCamera keeps its earlier value, which is null after closeCamera.
     */
    public void openCamera() {
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            LogSystem.e(TAG, "open camera fail!!!!!");
        }
    }

    /**
     * Returns without calling back when the directory is missing or not a directory. A missing
     * controller reports contactFail. Files are sorted by name length first and then by name, so
     * numeric names keep recording order: 2.mp4 comes before 10.mp4, which a plain string sort
     * would reverse.
     */
    private void videoFileConnection(File mp4Paths, String outputFile,
            ContactMp4FilesCallBack calback) {
        if (mp4Paths == null || !mp4Paths.exists() || !mp4Paths.isDirectory())
            return;
        if (mFFmpegController == null) {
            calback.contactFail();
            return;
        }
        ArrayList<String> inputFiles = new ArrayList<String>();
        File[] filePaths = mp4Paths.listFiles();
        Arrays.sort(filePaths, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int d = a.getName().length() - b.getName().length();
                return d != 0 ? d : a.getName().compareTo(b.getName());
            }
        });
        for (File file : filePaths) {
            inputFiles.add(file.getAbsolutePath());
        }
        if (isRotation()) {

            // The boolean passed is isRotation's result. The final int is 1 for camera id 0, 2 for
            // camera id 1, and 0 when isRotation is false. When rotating with any other id, no
            // join call is made.
            if (mCameraId == 0) {
                mFFmpegController.contactMp4Files(inputFiles, outputFile, mp4Paths.getAbsolutePath()
                        + "/", calback, true, 1);
            } else if (mCameraId == 1) {
                mFFmpegController.contactMp4Files(inputFiles, outputFile, mp4Paths.getAbsolutePath()
                        + "/", calback, true, 2);

            }

        } else {
            mFFmpegController.contactMp4Files(inputFiles, outputFile, mp4Paths.getAbsolutePath()
                    + "/", calback, false, 0);
        }

    }

    /**
     * Path of the last joined file, as returned by getCurrentCreateVideoFilePath and deleted by
     * deleteRecordFile.
     */
    private String mOutputFilename = "";

    /**
     * Runs the join off the UI thread. The output path is connectionVideoOutputDir/<filename>.mp4,
     * so an argument of "12345" gives …/12345.mp4. The result arrives through contactSuccess or
     * contactFail on this object.
     */
    public void videoFileConn(String filename) {
        new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {

                mOutputFilename = connectionVideoOutputDir.getAbsolutePath() + "/" + params[0]
                        + ".mp4";

                VideoModule.this.videoFileConnection(tempFileDir, mOutputFilename, VideoModule.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

            };
        }.execute(filename);
    }

    /**
     * False when the temp directory was never set up or has no entries.
     */
    public boolean isCanConnection() {
        if (tempFileDir == null || tempFileDir.list().length == 0)
            return false;
        return true;
    }

    /**
     * Only the id changes. Camera.open, CameraInfo lookups and the join mode read the new value
     * the next time they run.
     */
    public void switchCamera() {
        mCameraId = mCameraId == 0 ? 1 : 0;
    }

    /**
     * Both callbacks post to the handler thread, which forwards the status to the UI thread.
     */
    @Override
    public void contactSuccess() {
        mCameraHandler.sendEmptyMessage(STOP_VIDEO_SUCCESS);
    }

    @Override
    public void contactFail() {
        mCameraHandler.sendEmptyMessage(STOP_VIDEO_FAIL);
    }

    public String getCurrentCreateVideoFilePath() {
        return mOutputFilename;
    }

    /**
     * True on Honeycomb or later, unless the lowercased manufacturer string contains the substring
     * checked here.
     */
    public boolean isRotation() {

        if (!Build.MANUFACTURER.toLowerCase().contains("htc") && UIUtils.hasHoneycomb()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the joined file does not exist, otherwise returns the result of the
     * delete.
     */
    public boolean deleteRecordFile() {
        File file = new File(mOutputFilename);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Returns true only if the temp directory still exists and is empty after the delete.
     */
    public boolean deleteTempFiles() {

        BesideInitUtil.getBesideInitUtilInstance();
        BesideInitUtil.deleteFile(tempFileDir, false);
        if (tempFileDir.exists() && tempFileDir.list().length == 0) {

            return true;
        }

        return false;
    }
}

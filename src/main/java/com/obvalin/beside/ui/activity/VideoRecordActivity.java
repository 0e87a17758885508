/*
 * Records a short video while the preview or the hint text is held down, then lets the user replay
 * it in a loop, and returns its path and a thumbnail path to the caller. The RecordStatus value
 * drives which panels are shown; this class itself only sets STATUS_NORMAL and STATUS_STOPPING,
 * and the other states arrive through the public changeStatus. The VideoModule owns the camera and
 * recorder: it is set up and previewed in onResume, torn down in onStop, and rebuilt on camera
 * switch and re-record. Discarding goes through a confirmation dialog and a background delete that
 * ends the activity.
 */
package com.obvalin.beside.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.video.VideoModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.ffmpeg.android.MediaUtils;

/**
 * Suppresses the warnings from the deprecated android.hardware.Camera API used for camera
 * counting.
 */
@SuppressWarnings("deprecation")
public class VideoRecordActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "VideoRecordActivity";

    private SurfaceView mPreview;
    private ProgressBar mProgressBar;
    private Button mStopRecord;
    private View mStopPanel;
    private Button mOK;
    private Button mReRecord;
    private ImageView mClose;
    private ImageView mSwitch;
    private View mViewPanel;
    private VideoView mVideoPlay = null;
    private TextView mAlertPush;

    /**
     * Decoded once in initdata and passed with the video path to MediaUtils.getVideoFrame when the
     * thumbnail is built on confirm.
     */
    private Bitmap mDefaultBitmap;

    ProgressDialogF mProgressDialog;

    private Context mContext;

    /**
     * Read by the dialogs and the close button to pick which report id to send: the two HASSTOPPED
     * states count as "stopped", all others as "not stopped".
     */
    private RecordStatus mRecordStatus = RecordStatus.STATUS_NORMAL;

    /**
     * Discard confirmation shown by close and back; its positive button deletes the current file
     * and ends the activity.
     */
    Dialog mAlertDialog = null;
    /**
     * Confirmation shown before re-recording when a recorded file already exists.
     */
    Dialog mReRecordAlertDialog = null;

    // VideoModule
    VideoModule mVideomodule = new VideoModule();

    Handler mHandler = new Handler();

    /**
     * Gates onTouch: true in STATUS_NORMAL and after reRecord, false once either stopped state is
     * reached, so a finished clip cannot be overwritten by touching.
     */
    private boolean isCanRecord = true;

    /**
     * The states, in the order a recording normally passes through them; the last two are the end
     * states after stopping.
     */
    public enum RecordStatus {
        STATUS_NORMAL, STATUS_CANSTOP, STATUS_STOPPING, STATUS_HASSTOPPED_SUCCESS, STATUS_HASSTOPPED_FAIL
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.beside_activity_video_record);
        // initdata must run first because initview reads mContext for the camera check and the
        // dialogs.
        initdata();
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BesideInitUtil.getBesideInitUtilInstance().resumeActivity(this);

        // Each resume starts from the preview state, since onStop released both recorder and
        // camera.
        changeStatus(RecordStatus.STATUS_NORMAL);
        // A RuntimeException here is treated as the camera being unavailable: a toast is shown and
        // the activity ends.
        try {
            mVideomodule.init(mPreview, this, mProgressBar);
            mVideomodule.startPreview();
        } catch (RuntimeException e) {
            ToastUtils.showLongToast(this, R.string.videorecord_connectcameraerror);
            finish();
        }
        // Runs after preview starts, so a resumed screen never keeps the last recording.
        mVideomodule.deleteRecordFile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only in STATUS_HASSTOPPED_SUCCESS has the VideoView been given a path and started.
        if (mRecordStatus == RecordStatus.STATUS_HASSTOPPED_SUCCESS) {
            mVideoPlay.stopPlayback();
        }
    }

    @Override
    protected void onStop() {
        // Recorder is released before the camera; onResume rebuilds both through init and
        // startPreview.
        super.onStop();
        // 释放视频录制资源
        mVideomodule.releaseMediaRecorder();
        // 释放摄像头
        mVideomodule.closeCamera();
    }

    @Override
    public void onDestroy() {
        // Unregisters this activity from the shared helper before the framework tears it down.
        BesideInitUtil.getBesideInitUtilInstance().destroyActivity(this);
        super.onDestroy();
    }

    private void initview() {
        mPreview = (SurfaceView) this.findViewById(R.id.beside_video_record_videopreview);
        mAlertPush = (TextView) this.findViewById(R.id.beside_video_record_video_pushalert);
        mProgressBar = (ProgressBar) this.findViewById(R.id.beside_video_record_video_progress);
        mOK = (Button) this.findViewById(R.id.beside_video_record_video_sure);
        mOK.setOnClickListener(this);
        mReRecord = (Button) this.findViewById(R.id.beside_video_record_video_rerecord);
        mClose = (ImageView) this.findViewById(R.id.beside_video_record_video_close);
        mSwitch = (ImageView) this.findViewById(R.id.beside_video_record_video_switch);
        mStopPanel = this.findViewById(R.id.beside_video_record_videorecord_stoppanel);
        mViewPanel = this.findViewById(R.id.beside_video_record_videorecord_viewpanel);
        mStopRecord = (Button) this.findViewById(R.id.beside_video_record_videorecord_stoprecord);
        mVideoPlay = (VideoView) this.findViewById(R.id.beside_video_record_videoplay_view);
        mVideoPlay.setOnErrorListener(this);
        mVideoPlay.setOnCompletionListener(this);
        mStopRecord.setOnClickListener(this);
        // The switch button is shown only when a front camera exists and at least two cameras are
        // reported.
        if (checkDeviceHasTwoCamera(mContext)) {
            mSwitch.setVisibility(View.VISIBLE);
            mSwitch.setOnClickListener(this);
        } else {
            mSwitch.setVisibility(View.GONE);
        }
        mClose.setOnClickListener(this);
        mReRecord.setOnClickListener(this);
        // Both the hint text and the preview route touches to onTouch, so holding either starts
        // recording.
        mAlertPush.setOnTouchListener(this);
        mPreview.setOnTouchListener(this);
        mProgressBar.setProgress(0);

        // Non-cancelable so the user cannot dismiss it while STATUS_STOPPING joins the recorded
        // pieces; the two stopped states dismiss it.
        mProgressDialog = new ProgressDialogF(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.videorecord_dealvideos);
        AlertDialogF.Builder dialogBuilder = new AlertDialogF.Builder(this);
        dialogBuilder.setTitle(getString(R.string.videorecord_cancelvideofiles));
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The task deletes the file off the UI thread and calls finish in onPostExecute,
                // so the activity ends whether or not the delete worked.
                new DeleteFileTask().execute(mVideomodule.getCurrentCreateVideoFilePath());

                if (mRecordStatus == RecordStatus.STATUS_HASSTOPPED_SUCCESS
                        || mRecordStatus == RecordStatus.STATUS_HASSTOPPED_FAIL) {
                    BesideInitUtil.reportWrapper(3270700003L);
                } else {
                    BesideInitUtil.reportWrapper(3270700008L);
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.beside_cancle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mRecordStatus == RecordStatus.STATUS_HASSTOPPED_SUCCESS
                                || mRecordStatus == RecordStatus.STATUS_HASSTOPPED_FAIL) {
                            BesideInitUtil.reportWrapper(3270700004L);
                        } else {
                            BesideInitUtil.reportWrapper(3270700009L);
                        }
                        // Declining only closes the dialog; the recording and state stay as they
                        // were.
                        mAlertDialog.cancel();
                    }
                });
        mAlertDialog = dialogBuilder.create();
        mAlertDialog.setCanceledOnTouchOutside(true);

        AlertDialogF.Builder dialogReRecordBuilder = new AlertDialogF.Builder(this);
        dialogReRecordBuilder.setTitle(getString(R.string.videorecord_cancelvideofiles));
        dialogReRecordBuilder.setCancelable(true);
        dialogReRecordBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BesideInitUtil.reportWrapper(3270700011L);
                // Confirming throws away the current clip and returns to a fresh preview.
                reRecord();

            }
        });
        dialogReRecordBuilder.setNegativeButton(R.string.beside_cancle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BesideInitUtil.reportWrapper(3270700012L);
                        mReRecordAlertDialog.cancel();
                    }
                });
        mReRecordAlertDialog = dialogReRecordBuilder.create();
        mReRecordAlertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Deletes the file at params[0] in the background; an empty path or a missing file yields
     * false. On false, onPostExecute tries deleteTempFiles and reports success if that returns
     * true, then always finishes.
     */
    class DeleteFileTask extends AsyncTask<String, Void, Boolean> {
        protected Boolean doInBackground(String... params) {
            boolean deleteSucess = false;
            if (!TextUtils.isEmpty(params[0])) {
                File file = new File(params[0]);
                if (file.exists()) {
                    deleteSucess = file.delete();
                }
            }
            return deleteSucess;
        }

        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success) {
                ToastUtils.showLongToast(mContext, R.string.videoplay_deletesuccess);
            } else {
                if (mVideomodule.deleteTempFiles()) {
                    ToastUtils.showLongToast(mContext, R.string.videoplay_deletesuccess);
                } else {
                    ToastUtils.showLongToast(mContext, R.string.videoplay_deletefail);
                }
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no file yet there is nothing to lose, so re-recording skips the confirmation.
        if (id == R.id.beside_video_record_video_rerecord) {
            BesideInitUtil.reportWrapper(160600004L);
            // 判断文件是否存在
            if (new File(mVideomodule.getCurrentCreateVideoFilePath()).exists()) {
                // The isShowing check keeps repeated taps from showing the dialog twice.
                if (!mReRecordAlertDialog.isShowing()) {
                    mReRecordAlertDialog.show();
                }
            } else {
                reRecord();
            }
        } else if (id == R.id.beside_video_record_video_sure) {
            BesideInitUtil.reportWrapper(160600005L);
            // 保存路径
            Intent data = new Intent();
            // The caller receives two string extras: the video path and the path of a saved
            // thumbnail image.
            String mSelectedVideoFilePath = mVideomodule.getCurrentCreateVideoFilePath();
            data.putExtra("com.obvalin.beside.videopath", mSelectedVideoFilePath);

            // 缩略图。
            Bitmap videoThumb = MediaUtils.getVideoFrame(mSelectedVideoFilePath, mDefaultBitmap);
            String selectedImagePath = BitmapUtils.saveImage(videoThumb, "thumb");
            data.putExtra("com.obvalin.beside.video_thumb_path", selectedImagePath);

            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (id == R.id.beside_video_record_video_pushalert) {
            mAlertPush.setVisibility(View.GONE);
        } else if (id == R.id.beside_video_record_video_close) {

            // Confirmation is needed if the final file exists or fileindex is positive, so the
            // check passes even before a final file is written; otherwise the activity just
            // closes.
            if (new File(mVideomodule.getCurrentCreateVideoFilePath()).exists()
                    || mVideomodule.fileindex > 0) {
                if (mRecordStatus == RecordStatus.STATUS_HASSTOPPED_SUCCESS
                        || mRecordStatus == RecordStatus.STATUS_HASSTOPPED_FAIL) {
                    BesideInitUtil.reportWrapper(160600001L);
                } else {
                    BesideInitUtil.reportWrapper(3270700007L);
                }

                if (!mAlertDialog.isShowing()) {
                    mAlertDialog.show();
                }
            } else {
                finish();
            }
        } else if (id == R.id.beside_video_record_video_switch) {
            BesideInitUtil.reportWrapper(160600002L);
            // The module is switched first, then fully torn down and re-initialised, mirroring the
            // onStop and onResume sequence so the new camera gets its own preview.
            mVideomodule.switchCamera();
            // 改变界面状态
            changeStatus(RecordStatus.STATUS_NORMAL);
            // 释放视频录制资源
            mVideomodule.releaseMediaRecorder();
            // 释放摄像头
            mVideomodule.closeCamera();
            mVideomodule.init(mPreview, this, mProgressBar);
            mVideomodule.startPreview();
            mProgressBar.setProgress(0);
        } else if (id == R.id.beside_video_record_videorecord_stoprecord) {
            BesideInitUtil.reportWrapper(160600003L);
            // Stopping only proceeds when isCanConnection allows it; the state moves to STOPPING,
            // which shows the progress dialog, before videoFileConn gets the current time in
            // milliseconds as a string.
            if (mVideomodule.isCanConnection()) {
                changeStatus(RecordStatus.STATUS_STOPPING);
                mVideomodule.videoFileConn(String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (isCanRecord) {
            if (id == R.id.beside_video_record_video_pushalert) {
                mAlertPush.setVisibility(View.GONE);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    BesideInitUtil.reportWrapper(160600000L);
                    // Only the MEDIA_UNMOUNTED storage state blocks recording here; any other
                    // state lets startRecord run.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
                        ToastUtils.showShortToast(mContext, R.string.toast_sdcard_unavailable_str);
                    } else {
                        mAlertPush.setVisibility(View.GONE);
                        mVideomodule.startRecord();
                    }
                    break;
                // A cancelled gesture stops recording the same way as lifting the finger.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 停止录制
                    mVideomodule.stopRecord();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Sets the state and updates the views for it.
     */
    public void changeStatus(RecordStatus status) {
        mRecordStatus = status;
        switch (mRecordStatus) {
            case STATUS_NORMAL:
                mVideoPlay.setVisibility(View.GONE);
                mPreview.setVisibility(View.VISIBLE);
                isCanRecord = true;
                mStopPanel.setVisibility(View.GONE);
                mViewPanel.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                // This branch can show the switch button but never hides it; it is hidden in
                // STATUS_HASSTOPPED_SUCCESS.
                if (checkDeviceHasTwoCamera(mContext)) {
                    mSwitch.setVisibility(View.VISIBLE);
                }
                // With unmounted storage the activity ends right away, including when called from
                // onResume.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
                    ToastUtils.showShortToast(mContext, R.string.toast_sdcard_unavailable_str);
                    finish();
                }
                break;
            case STATUS_CANSTOP:
                // Posted to the UI thread so this state can be set from a non-UI thread; the other
                // branches touch views directly and need the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStopPanel.setVisibility(View.VISIBLE);
                        mViewPanel.setVisibility(View.GONE);
                    }
                });
                break;
            case STATUS_STOPPING:
                mProgressDialog.show();
                break;
            // The clip starts playing at once, and onCompletion restarts it, so it loops until the
            // user leaves this state.
            case STATUS_HASSTOPPED_SUCCESS:
                mPreview.setVisibility(View.GONE);
                mVideoPlay.setVisibility(View.VISIBLE);
                isCanRecord = false;
                mProgressDialog.dismiss();
                mStopPanel.setVisibility(View.GONE);
                mViewPanel.setVisibility(View.VISIBLE);
                mOK.setVisibility(View.VISIBLE);
                mVideoPlay.setVideoPath(mVideomodule.getCurrentCreateVideoFilePath());
                mVideoPlay.start();
                mSwitch.setVisibility(View.GONE);
                break;
            // The preview stays visible and OK is hidden, leaving only re-record or close after a
            // failed stop.
            case STATUS_HASSTOPPED_FAIL:
                mPreview.setVisibility(View.VISIBLE);
                isCanRecord = false;
                mProgressDialog.dismiss();
                mStopPanel.setVisibility(View.GONE);
                mViewPanel.setVisibility(View.VISIBLE);
                mOK.setVisibility(View.GONE);
                ToastUtils.showLongToast(mContext, R.string.videorecord_dealvideofail);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the default thumbnail from a raw drawable; the stream is closed in finally and a
     * close failure is ignored.
     */
    private void initdata() {
        mContext = this;
        InputStream in = getResources().openRawResource(
                R.drawable.beside_send_vedio_default_icon);
        try {
            mDefaultBitmap = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Camera.getNumberOfCameras needs API level 9, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean checkDeviceHasTwoCamera(Context context) {
        // Both tests must pass: the package manager must report a front camera and the camera
        // count must be at least two.
        if (checkIsHasFrontCamera(context) && Camera.getNumberOfCameras() >= 2) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkIsHasFrontCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) == true
                && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) == true) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the close button, back only checks that the final file exists, not fileindex.
        if (new File(mVideomodule.getCurrentCreateVideoFilePath()).exists()) {
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.showShortToast(mContext, R.string.videorecord_videoerror);
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes the review playback loop.
        mVideoPlay.start();
    }

    /**
     * Same teardown and rebuild as a camera switch, plus deleting the recorded file and reopening
     * touch recording.
     */
    private void reRecord() {
        isCanRecord = true;
        changeStatus(RecordStatus.STATUS_NORMAL);
        // 释放视频录制资源
        mVideomodule.releaseMediaRecorder();
        // 释放摄像头
        mVideomodule.closeCamera();
        mVideomodule.init(mPreview, this, mProgressBar);
        mVideomodule.startPreview();
        mVideomodule.deleteRecordFile();
        mProgressBar.setProgress(0);
    }

}

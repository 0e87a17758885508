/*
 * Shows an audio attachment's picture and plays its sound, with a running timer and a duration
 * label. onCreate builds the views, then initData reads the intent extras. It loads the picture on
 * a worker thread, chooses which of the save and delete buttons to show, and finds the audio in a
 * disk cache keyed by its URL, through DownloadAudioTask, or at a local path. formatDurationTime
 * builds the length label and hands the path to playAudio, which prepares a MediaPlayer on its own
 * thread and publishes it in mMediaPlayer unless onDestroy has already run. stopPlay runs on
 * completion, on delete and on destroy; it stops the timer and releases that player, and deletion
 * runs in DeleteFileTask, which reports back through setResult2Caller.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.AudioDiskUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.ffmpeg.android.MediaUtils;

/**
 * Plays one audio attachment and shows its picture. On a successful delete it returns RESULT_OK
 * with "com.obvalin.beside.audio_delete" set to true, then finishes.
 */
public class AudioPreviewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = VideoPlayActivity.class.getSimpleName();

    private GestureImageView audioPreviewImageView;

    private Button audioPreviewSave;

    private Chronometer audioPreviewTimer;

    private TextView audioTimeLength;

    private TextView audioPreviewStatus;

    private HashMap<String, SoftReference<Bitmap>> mAttachmentMap;

    private Handler mBitmapHandler;

    private Button audioPreviewDelete;

    /**
     * Serializes the worker threads started by playAudio, so only one builds and prepares a player
     * at a time.
     */
    private final Object LOCK = new Object();

    /**
     * Written by the playAudio worker thread and read and cleared on the main thread, hence
     * volatile; null means no player is held, either none is prepared yet or stopPlay has already
     * released it.
     */
    private volatile MediaPlayer mMediaPlayer;

    /**
     * Set in onDestroy under the activity's own monitor; playAudio checks it under that same
     * monitor, so a player prepared after destruction is released instead of stored.
     */
    private boolean mDestroyed = false;

    private String mPlayAudioPicAddress, mAudioPicLocalAddress;// 音频图片地址,本地缩略图地址

    /**
     * Paths of the sent and recorded audio from the intent; the non-URL case plays the local one,
     * and both are handed to DeleteFileTask on delete.
     */
    private String sendAttachmentAudioPath = "", localAttachmentAudioPath = "";

    /**
     * Starts as the intent's length in seconds as text, "0" when the extra is absent;
     * formatDurationTime replaces it with the formatted label, which stopPlay later copies onto
     * the timer.
     */
    private String mDurationTimeLength;// 时间长度

    private String mPlayAudioUrl = "";

    /**
     * Full path of the cached audio for mPlayAudioUrl, built from the cache subdirectory and a
     * hash of the URL; DownloadAudioTask reassigns it before writing.
     */
    private String mCurPlayAudioFileName;// 要播放的音频输出文件

    private boolean mFromBesideBroadcast = false;

    private ProgressDialogF mProgressDialog = null;

    /**
     * Read timeout for the audio download: 3 * 60 * 1000 = 180000 ms.
     */
    private static final int READ_TIME_OUT = 3 * 60 * 1000;

    /**
     * Connect timeout for the audio download: 30000 ms.
     */
    private static final int TIME_OUT = 30 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.beside_activity_audio_preview);

        // Set before initData, whose cache, toast and download helpers all take mContext.
        mContext = this;
        // initView must come before initData, because initData sets button visibility and label
        // text on the views found here.
        initView();
        initData();
    }

    private void initView() {
        audioPreviewImageView = (GestureImageView) findViewById(R.id.audio_preview_pic_bg);
        audioPreviewSave = (Button) findViewById(R.id.audio_preview_save);
        audioPreviewSave.setOnClickListener(this);
        audioPreviewDelete = (Button) findViewById(R.id.audio_preview_delete);
        audioPreviewDelete.setOnClickListener(this);

        audioPreviewTimer = (Chronometer) findViewById(R.id.audio_preview_timer);
        audioPreviewStatus = (TextView) findViewById(R.id.audio_preview_status);
        audioTimeLength = (TextView) findViewById(R.id.audio_time_length);

        // 初始化时长显示
        audioTimeLength.setText(R.string.beside_audio_time_initial);

        // Shown when a delete is confirmed and cancelled in DeleteFileTask.onPostExecute; not
        // cancelable, so the user cannot dismiss it while files are being removed.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.beside_audio_play_delete_audio);

    }

    private void initData() {
        // A missing length extra gives 0, stored as "0", which formatDurationTime treats as
        // unknown and then falls back to the ffmpeg duration.
        mDurationTimeLength = String
                .valueOf(getIntent().getLongExtra("com.obvalin.beside.audiolength", 0));
        mFromBesideBroadcast = getIntent().getBooleanExtra(
                "com.obvalin.beside.broadcast.to.audiopreview", false);

        // 后台服务
        sendAttachmentAudioPath = getIntent().getStringExtra("com.obvalin.beside.audiopath");
        // 本地文件
        localAttachmentAudioPath = getIntent().getStringExtra(
                "com.obvalin.beside.audiolocalpath");
        // 音频发出图片
        mPlayAudioPicAddress = getIntent().getStringExtra("com.obvalin.beside.audio_outimg_path");

        // 语音URL
        mPlayAudioUrl = getIntent().getStringExtra("com.obvalin.beside.audiourl");
        // 语音缩略图路径
        mAudioPicLocalAddress = getIntent().getStringExtra(
                "com.obvalin.beside.audio_thumb_path");

        // The literal text "null" also counts as no picture. Without a picture, save is never
        // shown, and delete is shown only when the screen was opened from the broadcast path.
        if (TextUtils.isEmpty(mPlayAudioPicAddress) || mPlayAudioPicAddress.equals("null")) {
            audioPreviewImageView.setBackgroundColor(Color.TRANSPARENT);
            if (mFromBesideBroadcast) {
                /** 呼叫进入*/
                audioPreviewDelete.setVisibility(View.VISIBLE);
                audioPreviewSave.setVisibility(View.GONE);
            } else {
                /**点击消息进入**/
                audioPreviewDelete.setVisibility(View.GONE);
                audioPreviewSave.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(mPlayAudioPicAddress)) {
                // Created here on the main thread, so the bitmap decoded on the worker thread is
                // posted back and set on the view on the UI thread.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Bitmap bp = null;
                            // An address starting with "http" is fetched through
                            // GetData.executePost and decoded from the stream, which is closed
                            // even if decoding throws; any other value is decoded as a local file
                            // path.
                            if (mPlayAudioPicAddress.startsWith("http")) {
                                GetData getData = new GetData(AudioPreviewActivity.this);
                                InputStream stream = getData.executePost(mPlayAudioPicAddress,
                                        null, false);
                                try {
                                    bp = BitmapFactory.decodeStream(stream);
                                } finally {
                                    if (stream != null) {
                                        stream.close();
                                    }
                                }
                            } else {
                                // 解析音频本地图片路径
                                bp = BitmapFactory.decodeFile(mPlayAudioPicAddress);
                            }
                            // A null bitmap (failed decode) leaves the view unchanged; an
                            // IOException is only printed, and the buttons below are set
                            // regardless.
                            if (bp != null) {
                                final Bitmap mbitmap = bp;
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        audioPreviewImageView.setImageBitmap(mbitmap);
                                    }
                                });

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                /** 呼叫进入*/
                if (mFromBesideBroadcast) {
                    audioPreviewSave.setVisibility(View.GONE);
                    audioPreviewDelete.setVisibility(View.VISIBLE);
                } else {
                    /**点击消息进入**/
                    audioPreviewSave.setVisibility(View.VISIBLE);
                    audioPreviewDelete.setVisibility(View.GONE);
                }
            } else {
                audioPreviewImageView.setBackgroundColor(Color.TRANSPARENT);
                audioPreviewSave.setVisibility(View.GONE);
                audioPreviewDelete.setVisibility(View.GONE);
            }
        }

        // A URL is first looked up in the external disk cache: an existing file is played at once,
        // otherwise DownloadAudioTask fetches it and plays it from onPostExecute. Without a URL,
        // the local attachment path is played directly.
        if (!TextUtils.isEmpty(mPlayAudioUrl)) {

            // 保存要播放的音频url
            String subDirName = AudioDiskUtils.getAudioSubDir(mPlayAudioUrl);
            File pathFile = AudioDiskUtils.getExternalDiskCacheAudioSubDir(mContext, subDirName);
            String fileName = ImageCache.hashKeyForDisk(mPlayAudioUrl);
            mCurPlayAudioFileName = pathFile + File.separator + fileName;

            // 检测音频是否存在
            File audioFile = new File(mCurPlayAudioFileName);
            if (audioFile != null && audioFile.exists()) {
                audioPreviewStatus.setText(getString(R.string.beside_audio_playing));
                // 播放音频
                formatDurationTime(mCurPlayAudioFileName);
            } else {
                DownloadAudioTask task = new DownloadAudioTask();
                task.execute(mPlayAudioUrl);
            }

        } else {
            // 播放发送的音频或本地音频
            formatDurationTime(localAttachmentAudioPath);
        }

    }

    private String filePath = null;

    /**
     * 计算音频时长并开始播放
     * @param filepath
     */
    private void formatDurationTime(String filepath) {

        // 尝试使用ffmpeg方式获取
        String videoDuation = MediaUtils.getVideoDuration(filepath);
        // The intent length wins whenever it is not "0"; the ffmpeg value is only a fallback, and
        // when both are missing nothing is played and a read-failure toast is shown.
        if (!mDurationTimeLength.equals("0")) {
            filePath = filepath;
            int length = Integer.parseInt(mDurationTimeLength);
            mDurationTimeLength = getFormatTimeDuration(length);
            mDurationTimeLength = getAudioDescr(mDurationTimeLength);
            audioTimeLength.setText(mDurationTimeLength);
            playAudio(filepath);
        } else if (!TextUtils.isEmpty(videoDuation)) {
            filePath = filepath;
            // The ffmpeg value is divided by 1000 and rounded half up: "2600" gives 2 with
            // remainder 600, so 3; "2400" stays 2.
            int duary = Integer.parseInt(videoDuation) / 1000;
            // 四舍五入
            if ((Integer.parseInt(videoDuation) % 1000) >= 500) {
                duary = duary + 1;
            }
            videoDuation = String.valueOf(duary);
            mDurationTimeLength = getFormatTimeDuration(Integer.parseInt(videoDuation));
            mDurationTimeLength = getAudioDescr(mDurationTimeLength);
            audioTimeLength.setText(mDurationTimeLength);

            playAudio(filepath);
        } else {
            /*** 读取失败提醒 */
            ToastUtils.showShortToast(mContext, R.string.beside_audio_record_read_fail);
        }
    }

    /**
     * @param timeLength
     * @return
     */
    private String getAudioDescr(String timeLength) {
        // null passes through as null; any other text is inserted into the
        // beside_audio_time_length string resource.
        return (timeLength == null) ? null : getString(R.string.beside_audio_time_length,
                timeLength);
    }

    /**
     * 
     * @param second
     * @return
     */
    private String getFormatTimeDuration(int second) {
        // Splits seconds into minutes and remainder and pads both: 75 gives "01:15", 65 gives
        // "01:05", 0 gives "00:00".
        int mi_time = second / 60;
        int s_time = second - (mi_time * 60);
        if (s_time >= 0 && s_time <= 9) {
            return "0" + mi_time + ":0" + s_time;
        } else {
            return "0" + mi_time + ":" + s_time;
        }
    }

    /**
     * 拨放音频
     * @param audioFilePath
     */
    private void playAudio(final String audioFilePath) {

        // Runs on its own thread because prepare() blocks while the file is opened and parsed.
        new Thread() {
            public void run() {
                // Held for the whole build, so a second call waits until the first player has been
                // stored or released.
                synchronized (LOCK) {
                    MediaPlayer player = null;
                    try {
                        // The player stays in this local until it is published; the finally block
                        // releases whatever is still held here, which covers every exception and
                        // the destroyed case.
                        player = new MediaPlayer();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setDataSource(audioFilePath);
                        player.setLooping(false);
                        // On completion stopPlay stops the timer, releases the player and clears
                        // mMediaPlayer.
                        player
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        stopPlay();
                                    }

                                });
                        player.prepare();
                        // When this listener fires it starts playback, restarts the chronometer
                        // from the current elapsed time, and sets the playing status text.
                        player
                                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // 开始播放时，初始化并开始计时
                                        mp.start();
                                        audioPreviewTimer.start();
                                        audioPreviewTimer.setBase(SystemClock.elapsedRealtime());
                                        audioPreviewStatus
                                                .setText(getString(R.string.beside_audio_playing));
                                    }
                                });
                        // Same monitor as onDestroy: if the activity was destroyed meanwhile,
                        // player stays non-null and is released in finally instead of leaking into
                        // the field.
                        synchronized (AudioPreviewActivity.this) {
                            if (!mDestroyed) {
                                mMediaPlayer = player;
                                player = null;
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (player != null) {
                            player.release();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 结束播放
     */
    public void stopPlay() {
        // Stops the timer and, when a label exists, shows it on the timer without its first
        // character.
        audioPreviewTimer.stop();
        // 播放结束，显示录音结束的时间
        if (!TextUtils.isEmpty(mDurationTimeLength)) {
            audioPreviewTimer.setText((mDurationTimeLength.substring(1)));
        }

        // isPlaying guards stop(), since a completed player is no longer playing; errors are
        // printed and the field is cleared either way, so a later call such as onDestroy after
        // completion skips the release.
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses with the activity; onResume calls start() again, which resumes from the paused
        // position.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume, when mMediaPlayer is usually still null because the
        // worker thread has not finished preparing.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /***
     * 把动作传递到聊天界面
     */
    private void setResult2Caller(boolean delete) {
        // Sends RESULT_OK with the delete flag to the caller and closes the screen; only a
        // successful DeleteFileTask calls it.
        Intent result = new Intent();
        result.putExtra("com.obvalin.beside.audio_delete", delete);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audio_preview_save) {
            // An empty picture address makes the save click do nothing.
            if (!TextUtils.isEmpty(mPlayAudioPicAddress)) {
                // On success both buttons are hidden and the save cannot be repeated; on failure
                // save stays visible so the user can retry.
                boolean isSuccess = BitmapUtils.saveToSystemImageDir(mPlayAudioPicAddress,
                        mContext, 1, true);
                if (isSuccess) {
                    audioPreviewSave.setVisibility(View.GONE);
                    audioPreviewDelete.setVisibility(View.GONE);
                    ToastUtils.showShortToast(this, R.string.activity_image_preview_save_success);
                } else {
                    audioPreviewSave.setVisibility(View.VISIBLE);
                    audioPreviewDelete.setVisibility(View.GONE);
                    ToastUtils.showShortToast(this, R.string.activity_image_preview_save_failed);
                }
            }
        } else if (v.getId() == R.id.audio_preview_delete) {
            AlertDialogF.Builder dialog = new AlertDialogF.Builder(this);
            dialog.setTitle(getString(R.string.beside_audio_play_delete_operation_title));
            dialog.setCancelable(true);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /** 点击删除音频 */
                    BesideInitUtil.reportWrapper(162200025L);

                    // Shown before any work; DeleteFileTask.onPostExecute cancels it on both
                    // success and failure.
                    mProgressDialog.show();

                    File audioInSend = new File(sendAttachmentAudioPath);
                    File audioInRecord = new File(localAttachmentAudioPath);
                    // Releases the player before the files it may be reading from are deleted.
                    stopPlay();
                    // Both branches start DeleteFileTask with the sent and recorded paths; when
                    // either file exists, their absolute paths are passed instead of the raw
                    // strings.
                    if ((audioInSend != null && audioInSend.exists())
                            || (audioInRecord != null && audioInRecord.exists())) {
                        DeleteFileTask deleteTask = new DeleteFileTask();
                        deleteTask.execute(audioInSend.getAbsolutePath(),
                                audioInRecord.getAbsolutePath());
                    } else {
                        DeleteFileTask deleteTask = new DeleteFileTask();
                        deleteTask.execute(sendAttachmentAudioPath, localAttachmentAudioPath);
                    }
                }
            });
            dialog.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Dismissed by back or by a touch outside; the cancel button only closes the dialog.
            Dialog alertDialog = dialog.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same monitor that playAudio holds while publishing its player, so the flag and the
        // publish never interleave.
        synchronized (this) {
            mDestroyed = true;
        }
        // Runs after the flag is set: a player already published is released here, and one still
        // preparing is released by its own thread.
        stopPlay();
    }

    /**
     * Deletes the audio files off the main thread; params[0] is the sent path and params[1] the
     * recorded path.
     */
    class DeleteFileTask extends AsyncTask<String, Void, Boolean> {

        public DeleteFileTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean deleteResult = false;
            // Needs at least one non-empty path and one existing file; the result is true only
            // when both delete calls return true, and && skips the second delete if the first
            // fails.
            if (!TextUtils.isEmpty(params[0]) || !TextUtils.isEmpty(params[1])) {
                File audioInSend = new File(params[0]);
                File audioInRecord = new File(params[1]);
                if (audioInSend.exists() || audioInRecord.exists()) {
                    if (audioInSend.delete() && audioInRecord.delete()) {
                        deleteResult = true;
                    }
                }
            }
            return deleteResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog closes on both outcomes; only success finishes the activity, while a
            // failure keeps the screen open with a toast.
            mProgressDialog.cancel();
            if (result) {
                ToastUtils.showLongToast(mContext, R.string.beside_audio_play_delete_success);
                setResult2Caller(true);
            } else {
                ToastUtils.showLongToast(mContext, R.string.beside_audio_play_delete_fail);
            }
        }
    }

    /**
     * Copies an audio file into the system audio directory off the main thread.
     */
    class SaveFileTask extends AsyncTask<String, Void, Boolean> {

        public SaveFileTask() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean saveResult = false;
            // params[0] is the source path and params[1] is passed through to
            // AudioDiskUtils.saveToSystemAudioDir; an empty source gives false without a call.
            if (!TextUtils.isEmpty(params[0])) {
                saveResult = AudioDiskUtils.saveToSystemAudioDir(params[0], mContext, params[1]);
            }
            return saveResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                ToastUtils.showLongToast(mContext,
                        R.string.beside_audio_record_savetosystem_success);
            } else {
                ToastUtils.showLongToast(mContext, R.string.toast_savetosystem_fail);
            }
        }
    }

    /**
     * Downloads the URL in value[0] into the cache file, then plays it from onPostExecute.
     */
    class DownloadAudioTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Kept as fields so the finally block can close whichever streams were opened.
         */
        InputStream in = null;

        FileOutputStream out = null;

        int filesize = 0;

        @Override
        protected Boolean doInBackground(String... value) {
            boolean result = true;
            try {
                String url = value[0];
                // Reassigns the shared path from AudioDiskUtils.getAudioFilePath; this is the file
                // written here and later played.
                mCurPlayAudioFileName = AudioDiskUtils.getAudioFilePath(mContext, url);
                URL mUrl = new URL(url);
                URLConnection conn = mUrl.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(READ_TIME_OUT);
                conn.connect();
                in = conn.getInputStream();
                filesize = conn.getContentLength();
                // A content length of 0 or less (-1 when the server sends none) throws, so the
                // task returns false and the catch removes any file.
                if (filesize > 0) {
                    if (in != null) {
                        out = new FileOutputStream(mCurPlayAudioFileName);
                        // The file holds AMR_HEADER's 6 bytes followed by the downloaded body.
                        out.write(AMR_HEADER);
                        byte[] bitsArray = new byte[1024];
                        int size = 0;

                        // Copies 1024-byte chunks until read returns -1 or the task is cancelled.
                        while (!isCancelled()) {
                            size = in.read(bitsArray);
                            if (size == -1) {
                                break;
                            }
                            out.write(bitsArray, 0, size);
                        }
                        // 下载被取消时删除未完成的文件
                        if (size != -1) {
                            // After a cancel, size still holds the last chunk count (0 if nothing
                            // was read), not -1, so the partial file is removed.
                            File downloadFile = new File(mCurPlayAudioFileName);
                            if (downloadFile.exists()) {
                                downloadFile.delete();
                            }
                        }
                    } else {
                        throw new RuntimeException("stream is null");
                    }
                } else {
                    throw new RuntimeException("can not get file szie!");
                }
            } catch (Exception e) {
                // Any failure, including the two thrown above, returns false, shows a toast and
                // deletes the partly written file.
                result = false;
                LogSystem.e(TAG, "video download error " + e.toString());
                ToastUtils.showLongToast(mContext, R.string.videoplay_downloadvideo_fail);
                File downloadFile = new File(mCurPlayAudioFileName);
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }
            } finally {
                // Closes both streams whatever the outcome; errors while closing are only logged.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        LogSystem.e(TAG, "error: " + e.getMessage(), e);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Plays only after a successful download; after a cancel AsyncTask calls onCancelled
            // instead of this method, so nothing plays.
            if (result) {
                formatDurationTime(mCurPlayAudioFileName);
            }
        }
    }

    /** 语音文件头部字节 */
    private final byte[] AMR_HEADER = new byte[] {
            0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A
    };

}

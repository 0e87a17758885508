/*
 * Records a voice clip while the user holds a button, lets them play it back, discard it or send
 * it, and lets them attach a background image. Touch-down starts an AudioRecordThread that reads
 * raw audio in 320-byte chunks, encodes each chunk with the shared static AmrEncoder and gathers
 * the encoded bytes into 1600-byte clips. Releasing the button, or reaching the 180-second limit,
 * stops the thread, which drains the stream and writes two files: one with the bare encoded frames
 * and one that starts with AMR_HEADER. The thread writes mUrl, mLocalUrl, mFile and mLocal_File,
 * and its timer writes mMillisUntilFinished; the play, discard, cancel and send handlers then read
 * them. Images come from the camera or the gallery, pass through an image-processing activity and
 * a compression service, and are shown when the service's broadcast reaches mReceiver.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.bambuser.broadcaster.AmrEncoder;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.audio.AudioRecordInputStream;
import com.obvalin.beside.model.Attachment;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 音频录制模块.
 * 录制过程: <br/>
 * 1.后台启动录音线程,使用AudioRecordInputStream和AmrEncoder组合录制并编码音频,得到一组amr格式的音频片段<br/>
 * 2.音频片段录制总时长到达180秒,录制自动结束<br/>
 * 3.松开录音Button后,将后台录音线程停止<br/>
 * 4.录制结束后,将音频片段内容写入文件<br/>
 */
public class AudioRecordActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG                         = AudioRecordActivity.class.getSimpleName();

    // 录音模块相关 标志
    /**
     * 选择相册请求码
     * */
    public static final int  REQUEST_CODE_SELECT_IMAGE   = 1;
    /**
     * 拍摄图片请求码
     * */
    public static final int  REQUEST_CODE_CAPTURE_IMAGE  = 2;
    /**
     * 图片处理请求码
     * */
    public static final int  REQUEST_CODE_PROCESS_IMAGE  = 3;
    /**
     * 图片预览请求码
     * */
    public static final int  REQUEST_CODE_PREVIEW_IMAGE  = 4;
    
    /**
     * 录音线程
     */
    class AudioRecordThread extends Thread
    {
        /**
         * Tick period of mCountDownTimer in milliseconds, so onTick runs about ten times a second
         * and the elapsed-seconds value is refreshed that often.
         */
        private static final long AUDIO_COUNT_DOWN_INTERVAL    = 100;

        /**
         * 录音线程 --正在录制状态
         */
        public static final int   STATE_AUDIO_RECORDING        = 0x01;

        /**
         * 录音线程 --正在转换录音数据
         */
        public static final int   STATE_TRANSFORM_DATA         = 0x02;

        /**
         * 录音线程 --录音结束
         */
        public static final int   STATE_AUDIO_RECORD_FINISH    = 0x03;

        /**
         * 录音最长时长(秒)
         */
        private static final long AUDIO_RECORD_TIME_LENGTH     = 180;

        private static final long AUDIO_RECORD_COUNT_DOWN_TIME = 11;

        /**
         * 录制时,临时编码得到的音频数据缓冲区大小
         */
        private static final int  STATE_SEND_DATA_BFFER_SIZE   = 1600;

        private static final long AUDIO_RECORD_DELAY_INTERVAL  = 1;

        /**
         * 录音线程标签
         */
        private final String      fTag                         = "AudioRecordThread";

        /**
         * 记录录音线程创建时间
         */
        private final long        mCreateTime;

        /**
         * amr文件头字节
         */
        private final byte[]      AMR_HEADER                   = new byte[] { 0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A };

        /**
         * 录音编码后的音频数据段转存
         */
        private final Vector<byte[]> mAudioClips                  = new Vector<byte[]>(5);

        /**
         * 录音时长计时器
         */
        private final CountDownTimer mCountDownTimer;

        /**
         * Written only by cancelTimer and read by run, both while holding the mCountDownTimer
         * monitor. If a release arrives before run reaches the timer start, this flag stops the
         * timer from being started at all.
         */
        private boolean           iSCountDownTimerCancled;                          // 是否终止定时器

        /**
         * 录音状态锁
         */
        private final Object      mLock                        = new Object();

        /**
         * 录音线程状态
         */
        private int               mState                       = STATE_AUDIO_RECORDING;

        private long              mTime;

        /**
         * 用于获取录音数据
         */
        private final AudioRecordInputStream recorderStream;

        /**
         * 编码后的录制数据缓冲区
         */
        private byte              mEncodedAudioBuffer[]        = new byte[STATE_SEND_DATA_BFFER_SIZE];

        /**
         * 录制音频,录音线程构造函数
         * 
         * @param time 线程创建时间
         */
        public AudioRecordThread(long time)
        {
            // The file paths come from the creation time, so a thread built with time 12345 writes
            // "<cache>/12345.amr" and "<cache>/local_12345.amr" under the external cache dir of
            // mContext, which onCreate assigns. These assignments go straight into the activity's
            // mUrl and mLocalUrl, so creating a new thread replaces the paths of any earlier
            // recording before run() has made any file.
            recorderStream = new AudioRecordInputStream();
            mCreateTime = time;
            mUrl = ImageCache.getExternalCacheDir(mContext).getPath() + "/" + mCreateTime + ".amr";
            mLocalUrl = ImageCache.getExternalCacheDir(mContext).getPath() + "/local_" + mCreateTime + ".amr";
            // 录音时长计时
            mCountDownTimer = new CountDownTimer(AUDIO_RECORD_TIME_LENGTH * 1000, AUDIO_COUNT_DOWN_INTERVAL)
            {

                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Turns the remaining time into elapsed whole seconds, rounding half up. With
                    // 177 400 ms left, 2600 ms have elapsed: 2600 / 1000 = 2 and the remainder 600
                    // is at least 500, so the value becomes 3. With 177 600 ms left, 2400 ms have
                    // elapsed and it stays 2. This value is later sent as the audio length, and
                    // the release handler uses it to reject recordings shorter than 1.
                    mMillisUntilFinished = (AUDIO_RECORD_TIME_LENGTH * 1000 - millisUntilFinished) / 1000;
                    if ((AUDIO_RECORD_TIME_LENGTH * 1000 - millisUntilFinished) % 1000 >= 500){
                        mMillisUntilFinished = mMillisUntilFinished + 1;
                    }
                    // The play button is hidden while recording, but its text is set anyway, so it
                    // already shows the length when the button becomes visible after the recording
                    // stops.
                    playOrStopButton.setText(getString(R.string.beside_send_broadcast_press_and_hold_to_playtime, mMillisUntilFinished));
                }

                @Override
                public void onFinish()
                {
                    // Runs after the full 180 seconds of holding. It stops the recording through
                    // the same stopRecordAudio path as a release and switches the screen to the
                    // playback state, so the user does not have to let go. Because stopRecordAudio
                    // clears isRecording, the later release does not stop the thread a second
                    // time.
                    stopRecordAudio();
                    recordTextView.setText(R.string.beside_send_broadcast_click_to_play);
                    pressRecordButton.setVisibility(View.GONE);
                    recordAnimationIv.setVisibility(View.GONE);
                    reRecordButton.setVisibility(View.VISIBLE);
                    playOrStopButton.setVisibility(View.VISIBLE);
                }

            };

        }

        @Override
        public void run()
        {
            // Both files and their parent directories are created before recording starts. mFile
            // and mLocal_File are activity fields, so they always refer to the files of the most
            // recently run thread, and the paths are replaced with their absolute form.
            mFile = new File(mUrl);
            mLocal_File = new File(mLocalUrl);
            FileUtils.createNewFileAndParentDir(mFile);
            FileUtils.createNewFileAndParentDir(mLocal_File);
            mUrl = mFile.getAbsolutePath();
            mLocalUrl = mLocal_File.getAbsolutePath();
            
            // Starting the stream holds mLock, the same lock stopRecord takes, so a stop request
            // cannot change the state or stop the stream while the start is in progress. If the
            // start throws IllegalStateException, the stream is reset and the thread returns
            // before the timer starts and before anything is written.
            synchronized (mLock)
            {
                try
                {
                    recorderStream.startRecording();
                }
                catch (IllegalStateException e)
                {
                    try
                    {
                        recorderStream.reset();
                    }
                    catch (IOException e1)
                    {
                    }
                    return;
                }
            }
            
            // 开启录音允许时长计时
            synchronized (mCountDownTimer)
            {
                if (!iSCountDownTimerCancled)
                {
                    mCountDownTimer.start();
                }
            }
            
            // 音频读取
            byte rawAudioBuffer[] = new byte[320];
            // 编码后,添加到mAudioClips
            byte encAudioData[] = new byte[STATE_SEND_DATA_BFFER_SIZE];

            // rawPos counts the bytes waiting in the 320-byte raw buffer, and encPos counts the
            // encoded bytes already placed in the current 1600-byte clip.
            int rawPos = 0;

            int encPos = 0;

            int res;

            // The loop keeps running in both RECORDING and FINISH states and leaves only through
            // the break below, or if the state takes any other value. After stopRecord sets FINISH
            // it keeps reading until a read returns nothing, which drains the data still in the
            // stream before it closes.
            while (mState == STATE_AUDIO_RECORDING || mState == STATE_AUDIO_RECORD_FINISH)
            {
                // Each read asks only for the bytes still missing from the chunk, so partial reads
                // add up. For example, reads of 200 and then 120 bytes move rawPos to 200 and then
                // to 320, which triggers one encode.
                res = recorderStream.read(rawAudioBuffer, rawPos, 320 - rawPos);

                // A read that returns zero or less while still RECORDING simply loops and tries
                // again. Only in FINISH state does such a read close the stream and end the loop.
                if (res > 0)
                {
                    rawPos = rawPos + res;
                    if (rawPos == 320)
                    {
                        int ret = 0;
                        // When the static encoder failed to build, ret stays 0 and the chunk adds
                        // nothing. Recording does not start in that case, because the touch
                        // handler checks isCanUseDevice first.
                        if (mAmrEncoder != null)
                        {
                            // The return value is used as the number of encoded bytes placed at
                            // the start of mEncodedAudioBuffer. The next lines append exactly that
                            // many bytes at encPos.
                            ret = mAmrEncoder.encode(rawAudioBuffer, 0, rawPos, mEncodedAudioBuffer, 7);
                        }
                        System.arraycopy(mEncodedAudioBuffer, 0, encAudioData, encPos, ret);
                        encPos = encPos + ret;
                        // A clip goes into mAudioClips only when encPos lands exactly on 1600. A
                        // new array is then allocated because the Vector keeps a reference to the
                        // stored one, and reusing it would overwrite audio already saved.
                        if (encPos == STATE_SEND_DATA_BFFER_SIZE)
                        {
                            mAudioClips.add(encAudioData);

                            encAudioData = new byte[STATE_SEND_DATA_BFFER_SIZE];

                            encPos = 0;
                        }
                        // New raw and encoded buffers are allocated after every encode and rawPos
                        // is reset, so each chunk starts from an empty 320-byte buffer.
                        rawAudioBuffer = new byte[320];
                        mEncodedAudioBuffer = null;
                        mEncodedAudioBuffer = new byte[STATE_SEND_DATA_BFFER_SIZE];
                        rawPos = 0;
                    }
                }
                else
                {
                    // 如果录音已经结束
                    if (mState == STATE_AUDIO_RECORD_FINISH)
                    {

                        try
                        {
                            recorderStream.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

            }
            // Bytes left over from a chunk that never reached 320 are encoded here once the loop
            // ends. They are appended only when the encoder returns a non-zero length.
            if (rawPos > 0)
            {
                int ret = 0;
                if (mAmrEncoder != null)
                {
                    ret = mAmrEncoder.encode(rawAudioBuffer, 0, rawPos, mEncodedAudioBuffer, 7);
                }
                if (ret != 0)
                {
                    System.arraycopy(mEncodedAudioBuffer, 0, encAudioData, encPos, ret);
                    encPos = encPos + ret;
                }
            }

            // The last, partly filled clip is trimmed to encPos, so the file gets no trailing zero
            // padding. For example, encPos 416 produces a 416-byte array. mAudioClips therefore
            // holds full 1600-byte arrays followed by at most one shorter array.
            if (encPos > 0)
            {
                byte[] temp = new byte[encPos];
                System.arraycopy(encAudioData, 0, temp, 0, temp.length);
                mAudioClips.add(temp);

                @SuppressWarnings("unused")
                int audioSize = 0 + temp.length;
            }

            // The files are filled only after the loop has ended, so they stay empty while
            // recording is in progress. An early return after a failed start skips this step
            // entirely.
            writDataToFile();

        }

        /**
         * Writes the same clips to two files. mFile receives only the encoded frames, and
         * mLocal_File receives AMR_HEADER followed by the frames. Playback and setAudioMode read
         * mLocalUrl, the file with the header. An exception is printed or logged rather than
         * thrown, and each stream is closed in its own try block in finally, so a failure closing
         * one does not stop the other from closing.
         */
        private void writDataToFile()
        {
            FileOutputStream fos = null;
            FileOutputStream local_fos = null;
            try
            {
                fos = new FileOutputStream(mFile);
                if (fos != null)
                {
                    int size = mAudioClips.size();
                    for (int i = 0; i < size; i++)
                    {
                        fos.write(mAudioClips.elementAt(i));
                    }
                }
                local_fos = new FileOutputStream(mLocal_File);
                if (local_fos != null)
                {
                    // The header is written only to the local file, ahead of every clip, so the
                    // file handed to MediaPlayer starts with it.
                    local_fos.write(AMR_HEADER);
                    int size = mAudioClips.size();
                    for (int i = 0; i < size; i++)
                    {
                        local_fos.write(mAudioClips.elementAt(i));
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }catch (IOException e)
            {
                e.printStackTrace();
            }catch (Exception e)
            {
                LogSystem.e(TAG, "audio record writDataToFile ex == " + e.getMessage());
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if(local_fos != null){
                    try
                    {
                        local_fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 获取录音线程录制的数据
         * 
         * @return
         */
        public Vector<byte[]> getAudioData()
        {
            // Returns the thread's own Vector, not a copy. While the thread is still running, the
            // caller sees clips being added to it.
            return mAudioClips;
        }

        /**
         * 取消录音计时器
         */
        public void cancelTimer()
        {
            // Cancelling the timer and setting the flag together under the timer monitor means
            // run() either never starts the timer or starts it before this cancel stops it.
            synchronized (mCountDownTimer)
            {
                mCountDownTimer.cancel();

                iSCountDownTimerCancled = true;
            }
        }

        /**
         * 停止录音
         */
        public void stopRecord()
        {
            // Setting FINISH under mLock does not end the loop at once. The loop sees the new
            // state, reads until the stopped stream returns no more data, then closes it, encodes
            // any leftover bytes and writes the files.
            synchronized (mLock)
            {
                mState = AudioRecordThread.STATE_AUDIO_RECORD_FINISH;
                recorderStream.stop();
            }
        }


    }

    /**
     * 录制语音线程管理
     */
    final HashMap<String, AudioRecordThread> mAudioRecordThreadMap = new HashMap<String, AudioRecordThread>();

    /**
     * 最新录制的语音线程
     */
    AudioRecordThread                        mAudioRecordThread;

    /**
     * 播放BUTTON
     */
    private Button                           playOrStopButton;

    /**
     * 重录Button
     */
    private Button                           reRecordButton;

    /**
     * 录音Button
     */
    private Button                           pressRecordButton;

    /**
     * 提示信息TextView
     */
    private TextView                         recordTextView;

    /**
     * 录音音频动画Image
     */
    private ImageView                        recordAnimationIv;

    private AnimationDrawable                recordAnimationDrawable;

    /**
     * 是否录音中flag
     */
    private boolean                          isRecording                     = false;

    /**
     * 是否播放语音中 flag
     */
    private boolean                          isPlaying                       = false;

    /**
     * 是否添加图片 flag
     */
    private boolean                          isImageExists                   = false;
    
    /**
     * 录音动画
     */
    AnimationSet                             animationSet                    = new AnimationSet(true);

    /**
     * 缩放动画
     */
    private ScaleAnimation                   scaleAnimation;

    /**
     * Alpha效果
     */
    private AlphaAnimation                   alphaAnimation;

    /**
     * 音频编码器
     */
    private static AmrEncoder                mAmrEncoder                     = null;

    /**
     * 录音文件保存路径
     */
    private String                           mUrl;

    /**
     * 本地录音文件保存路径
     */
    private String                           mLocalUrl;

    /**
     * 录音文件
     */
    private File                             mFile;

    /**
     * 本地录音文件
     */
    private File mLocal_File;

    /**
     * 录音文件时长
     */
    private long                             mMillisUntilFinished;

    /**
     * 媒体播放
     */
    private MediaPlayer                      mMediaPlayer;

    /**
     * 播放锁
     */
    private final Object                     LOCK                            = new Object();

    /**
     * 录音设备 flag
     */
    private static boolean                   isCanUseDevice                  = true;
    
    /**
     * 确认发送按钮
     */
    private Button recordOkButton;
    
    /**
     * 添加背景图片
     */
    private LinearLayout recordAddBackgroundPic;
    
    /**
     * 添加背景图片FrameLayout
     */
    private FrameLayout recordPicLayout;
    
    /**
     * 录音背景图片
     */
    private ImageView recordBackgroundPic;
    
    /**
     * 取消按钮
     */
    private Button recordCancelButton;

    /**
     * 缩略图保存路径
     */
    private String mLocalThumbUri;

    /**
     * 图片大图保存路径
     */
    private String mOutImgPath;
    
    /**
     * 进度条 Dialog
     */
    private ProgressDialogF mProgressDialog = null;

    /**
     * Builds one encoder when the class loads, and every instance of the activity shares it. If
     * construction throws, the encoder stays null and isCanUseDevice becomes false, so the touch
     * handler shows a toast instead of starting a recording.
     */
    static
    {
        try
        {
            mAmrEncoder = new AmrEncoder();
        }
        catch (Exception e)
        {
            isCanUseDevice = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.beside_activity_audio_record);
        
        // The receiver is registered first so it can pick up the compression service's result
        // broadcast started by getResizedImageData. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(
                "com.obvalin.beside.process.action");
        AppReceivers.register(this, mReceiver, intentFilter);
        
        mContext = this;

        recordTextView = (TextView) findViewById(R.id.press_and_hold_to_record_textview_id);

        pressRecordButton = (Button) findViewById(R.id.press_and_hold_to_record_button_id);
        pressRecordButton.setOnTouchListener(new AudioRecordListener());

        recordAnimationIv = (ImageView) findViewById(R.id.press_and_hold_to_record_animation_id);
        // The recording animation grows the indicator from 0 to 3.8 times its size around its
        // centre while fading it from opaque to clear. Both animations last 2000 ms, repeat
        // without end and start after a 100 ms offset, and they play together as animationSet.
        scaleAnimation = new ScaleAnimation(0.0f, 3.8f, 0.0f, 3.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setStartOffset(100);

        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setStartOffset(100);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        reRecordButton = (Button) findViewById(R.id.click_to_rerecord_button_id);
        reRecordButton.setOnClickListener(this);

        playOrStopButton = (Button) findViewById(R.id.click_to_play_or_stop_button_id);
        playOrStopButton.setOnClickListener(this);
        
        // 取消
        recordCancelButton = (Button) findViewById(R.id.audio_record_cancel_btn);
        recordCancelButton.setOnClickListener(this);
        
        // 确认发送
        recordOkButton = (Button) findViewById(R.id.audio_record_ok_btn);
        recordOkButton.setOnClickListener(this);
        
        // 背景图片相关
        recordPicLayout = (FrameLayout) findViewById(R.id.audio_record_pic_layout);
        recordPicLayout.setOnClickListener(this);

        recordAddBackgroundPic = (LinearLayout) findViewById(R.id.audio_record_add_pic_bg);
        recordAddBackgroundPic.setOnClickListener(this);

        recordBackgroundPic = (ImageView) findViewById(R.id.audio_record_pic_bg);
        recordBackgroundPic.setOnClickListener(this);
        
        // A single non-cancelable progress dialog serves both the file-deletion tasks and the
        // image-compression wait. DeleteFileTask and mReceiver each cancel it when they finish.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.beside_audio_play_delete_audio);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases any player still active. An exception from unregisterReceiver, such as one
        // thrown when the receiver is not registered, is logged instead of crashing teardown.
        stopPlay();
        try
        {
            unregisterReceiver(mReceiver);
        }
        catch(Exception e)
        {
            LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
        }
    }

    /**
     * 启动图片压缩服务,压缩结果通过广播返回.
     * 
     * @param app
     * @param path 原图路径
     */
    @SuppressWarnings("unused")
    private void getResizedImageData(Context app, String path)
    {
        // Shows the progress dialog and starts the compression service by explicit component. It
        // passes the original path and a target "compress_<millis>.jpg" in the cache dir. The
        // result comes back only as a broadcast, which mReceiver handles.
        mProgressDialog.show();
        Intent intent = new Intent();
        // 压缩后图片保存路径
        File cacheDir = ImageCache.getExternalCacheDir(this);
        File imgFile = new File(cacheDir, "compress_"
                + System.currentTimeMillis() + ".jpg");
        intent.putExtra("path", path);
        intent.putExtra("compress", imgFile.getAbsolutePath());
        intent.setComponent(new ComponentName("cn.com.prinofen",
                "com.obvalin.beside.service.ImageService"));
        startService(intent);
    }

    /**
     * 创建并启动录音线程
     */
    private void startRecord()
    {
        // The creation time is both the map key and the base of both file names. Every press
        // builds a new thread, and earlier threads stay in the map. mAudioRecordThread always
        // points to the newest thread, and stopRecord acts on it.
        long createTime = System.currentTimeMillis();
        mAudioRecordThread = new AudioRecordThread(createTime);
        mAudioRecordThreadMap.put(String.valueOf(createTime), mAudioRecordThread);
        mAudioRecordThread.start();
    }

    /**
     * 停止当前录音任务.
     */
    private void stopRecordAudio()
    {
        // 取消录音动画
        scaleAnimation.cancel();
        alphaAnimation.cancel();
        // The isRecording check lets this be called twice, first by whichever of the release or
        // the timer's onFinish comes first and then by the other, while stopping the thread only
        // once. The thread is told to stop only when isSdcardReady reports true.
        if (isRecording)
        {
            List<AudioRecordThread> audioThreadList = new ArrayList<AudioRecordThread>();
            if (BesideUtils.isSdcardReady())
            {
                stopRecord();
            }
            isRecording = false;
        }
    }

    /**
     * 录音线程终止.
     **/
    private void stopRecord()
    {
        // The timer is cancelled before the thread state changes, so no further onTick or onFinish
        // callbacks run after the stop. The button then shows the last elapsed-seconds value.
        mAudioRecordThread.cancelTimer();
        // 修改录音线程状态,停止录音
        mAudioRecordThread.stopRecord();
        playOrStopButton.setText(getString(R.string.beside_send_broadcast_press_and_hold_to_playtime, mMillisUntilFinished));
    }

    @Override
    public void onClick(View view)
    {
        // Confirming the give-up dialog restores the record-button state, stops playback and
        // deletes both files, but only when the main file at mUrl exists. The fields still point
        // at the deleted files, so the send button's exists() checks fail and it shows the
        // no-audio toast until a new recording is made.
        if (view.getId() == R.id.click_to_rerecord_button_id)
        {
            // 放弃录音
            BesideInitUtil.reportWrapper(162100004L);
            AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
            builder.setTitle(getString(R.string.beside_audio_record_give_up_confirm));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.give_up, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    pressRecordButton.setVisibility(View.VISIBLE);
                    recordAnimationIv.setVisibility(View.GONE);
                    reRecordButton.setVisibility(View.GONE);
                    playOrStopButton.setVisibility(View.GONE);
                    playOrStopButton.setBackgroundResource(R.drawable.beside_audio_record_play);
                    stopPlay();
                    String del_url = mUrl;
                    String del_local_url = mLocalUrl;
                    if(!TextUtils.isEmpty(del_url) && (new File(del_url).exists())){
                        File del_file = new File(del_url);
                        if(del_file.exists()){
                            del_file.delete();
                        }
                        File del_file1 = new File(del_local_url);
                        if(del_file1.exists()){
                            del_file1.delete();
                        }
                    }
                    isPlaying = false;
                    recordTextView.setText(R.string.beside_send_broadcast_press_and_hold_to_speak);
                }
            });
            builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            Dialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
        else if (view.getId() == R.id.click_to_play_or_stop_button_id)
        {
            // isPlaying switches between the two branches. Playback reads mLocalUrl, the file that
            // begins with AMR_HEADER, and a finished playback resets the flag itself through the
            // completion listener set in playAudio.
            if(!isPlaying){
                // 播放
                BesideInitUtil.reportWrapper(162100003L);
                recordTextView.setText(R.string.beside_send_broadcast_click_to_stop);
                playOrStopButton.setBackgroundResource(R.drawable.beside_audio_record_stop);
                playAudio(mLocalUrl);
                isPlaying = true;
            }else{
                recordTextView.setText(R.string.beside_send_broadcast_click_to_play);
                playOrStopButton.setBackgroundResource(R.drawable.beside_audio_record_play);
                stopPlay();
                isPlaying = false;
            }
            
        }else if(view.getId() == R.id.audio_record_add_pic_bg || view.getId() == R.id.audio_record_pic_bg || view.getId() == R.id.audio_record_pic_layout){
            // 添加背景图
            showAddImgAttachmentDialog();
        }else if(view.getId() == R.id.audio_record_cancel_btn){
            // 取消操作
            BesideInitUtil.reportWrapper(162100006L);
            final String del_url = mUrl;
            final String del_local_url = mLocalUrl;
            // When a recording file exists, confirming starts two DeleteFileTasks, one for each
            // file, behind the progress dialog. Each task reports on its own, and the first
            // successful one sets the deletion result and finishes the activity. With no file
            // present, confirming only finishes the activity and sets no result.
            if(!TextUtils.isEmpty(del_url) && (new File(del_url).exists())){
                AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
                builder.setTitle(getString(R.string.beside_audio_play_delete_operation_title));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mProgressDialog.show();
                        new DeleteFileTask().execute(del_url);
                        new DeleteFileTask().execute(del_local_url);
                    }
                });
                
                builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Nothing to do.
                    }
                });
                
                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }else{
                AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
                builder.setTitle(getString(R.string.beside_audio_play_delete_operation_title));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                       AudioRecordActivity.this.finish();
                    }
                });
                
                builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Nothing to do.
                    }
                });
                
                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }
        }else if(view.getId() == R.id.audio_record_ok_btn){
            // 确认发送
            BesideInitUtil.reportWrapper(162100007L);
            
            // Sending requires both files to exist. mFile and mLocal_File are null after a
            // recording rejected as too short and before any recording has run.
            if(mFile != null && mFile.exists() && mLocal_File != null && mLocal_File.exists()){
                recordSuccess();
            }else{
                ToastUtils.showShortToast(this, R.string.beside_audio_record_no_audio);
            }
        }
    }
    
    /**
     * 录音正常完成
     */
    private void recordSuccess(){
        // Playback is stopped before finishing. The result carries both absolute audio paths and
        // the elapsed seconds as a long. The thumbnail and processed-image paths are null if no
        // image was ever processed.
        stopPlay();
        Intent intent = new Intent();
        String audio_path = mFile.getAbsolutePath();
        String audio_local_path = mLocal_File.getAbsolutePath();
        intent.putExtra("com.obvalin.beside.audiopath", audio_path);
        intent.putExtra("com.obvalin.beside.audiolocalpath", audio_local_path);
        intent.putExtra("com.obvalin.beside.audiolength", mMillisUntilFinished);
        intent.putExtra("com.obvalin.beside.audio_thumb_path", mLocalThumbUri);
        intent.putExtra("com.obvalin.beside.audio_outimg_path", mOutImgPath);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * 开始录音按钮
     */
    class AudioRecordListener implements View.OnTouchListener
    {
        /**
         * Always returns false, so the touch is not consumed and the Button still handles it
         * normally. On press, the elapsed counter is reset to 0 and the animation starts.
         * Vibration and the recording thread start only when isSdcardReady is true and the encoder
         * loaded.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            Button button = (Button) v;
            List<AudioRecordThread> audioThreadList = new ArrayList<AudioRecordThread>();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // 音频上报工作
                    BesideInitUtil.reportWrapper(162100002L);
                    
                    mMillisUntilFinished = 0;
                    recordTextView.setText(R.string.beside_send_broadcast_release_to_finish_record);
                    pressRecordButton.setVisibility(View.VISIBLE);
                    recordAnimationIv.setVisibility(View.VISIBLE);
                    reRecordButton.setVisibility(View.GONE);
                    playOrStopButton.setVisibility(View.GONE);
                    // 开启录音动画
                    recordAnimationIv.startAnimation(animationSet);
                    if (BesideUtils.isSdcardReady())
                    {
                        if (isCanUseDevice)
                        {
                            isRecording = true;
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            startRecord();
                        }
                        else
                        {
                            ToastUtils.showShortToast(AudioRecordActivity.this, "sd卡不能用");
                        }
                    }
                    break;
                // Release stops the animation and, under the same checks as the press, the
                // recording. A value below 1 means the hold was shorter than about half a second,
                // since 500 ms elapsed already rounds to 1 in onTick. Such recordings are
                // discarded: mUrl is emptied, the files are deleted, and any exception, including
                // one from a null file reference, is logged before both file fields are cleared.
                case MotionEvent.ACTION_UP:
                    recordAnimationIv.setVisibility(View.GONE);
                    scaleAnimation.cancel();
                    alphaAnimation.cancel();
                    // 修改录音线程状态,停止录音
                    if (BesideUtils.isSdcardReady() && isCanUseDevice)
                    {
                        stopRecordAudio();
                    }
                    if (mMillisUntilFinished < 1)
                    {
                        recordTextView.setText(R.string.beside_send_broadcast_press_and_hold_to_speak);
                        pressRecordButton.setVisibility(View.VISIBLE);
                        reRecordButton.setVisibility(View.GONE);
                        playOrStopButton.setVisibility(View.GONE);
                        mUrl = "";
                        try
                        {
                            mFile.delete();
                            mLocal_File.delete();
                        }
                        catch (Exception e)
                        {
                            LogSystem.e(TAG, "delete audio file ex:" + e.getMessage());
                        }
                        finally
                        {
                            mFile = null;
                            mLocal_File = null;
                        }
                        ToastUtils.showShortToast(AudioRecordActivity.this, R.string.beside_send_broadcast_record_time_too_short);
                        break;
                    }
                    // Reached only for recordings of at least one rounded second. The screen
                    // switches to the playback state, and execution falls through to the default
                    // break.
                    recordTextView.setText(R.string.beside_send_broadcast_click_to_play);
                    pressRecordButton.setVisibility(View.GONE);
                    reRecordButton.setVisibility(View.VISIBLE);
                    playOrStopButton.setVisibility(View.VISIBLE);
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * 播放amr录音文件
     * 
     * @param audioFileUrl 录音文件路径
     */
    private void playAudio(final String audioFileUrl)
    {
        // Each call starts its own thread, which builds, prepares and starts a player while
        // holding LOCK, so it cannot overlap setAudioMode. The caller sets isPlaying before the
        // player has actually started.
        new Thread()
        {
            @Override
            public void run()
            {
                synchronized (LOCK)
                {
                    try
                    {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setDataSource(audioFileUrl);
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                                // When playback ends, the UI returns to the play state and the
                                // player is released through stopPlay, so the next tap builds a
                                // fresh player.
                                recordTextView.setText(R.string.beside_send_broadcast_click_to_play);
                                playOrStopButton.setBackgroundResource(R.drawable.beside_audio_record_play);
                                stopPlay();
                                isPlaying = false;
                            }
                        });
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                    catch (SecurityException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }catch(Exception e){
                        e.printStackTrace();
                        if (mMediaPlayer != null)
                        {
                            if (mMediaPlayer.isPlaying())
                            {
                                mMediaPlayer.stop();
                            }
                            mMediaPlayer.release();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 切换播放模式.
     * 
     * @param isSpkOrEarphoneOpen 是否为扬声器或耳机播放模式
     */
    public void setAudioMode(boolean isSpkOrEarphoneOpen)
    {
        // Rebuilds the player on the music or voice-call stream and resumes where the old one
        // stopped. Playback at 2300 ms, for example, is stopped and released, and the new player
        // starts and seeks to 2300. If no player exists, playback starts from 0.
        synchronized (LOCK)
        {
            int savePos = 0;
            if (mMediaPlayer != null)
            {
                savePos = mMediaPlayer.getCurrentPosition();
                stopPlay();
            }
            mMediaPlayer = new MediaPlayer();
            try
            {
                if (isSpkOrEarphoneOpen)
                {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                else
                {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                }
                mMediaPlayer.setDataSource(mLocalUrl);
                mMediaPlayer.setLooping(false);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                    }
                });

                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.seekTo(savePos);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay()
    {
        // Calling this again does nothing: the field is set to null after release even when stop
        // or release throws, so later calls skip the block.
        if (mMediaPlayer != null)
        {
            try
            {
                if (mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            mMediaPlayer = null;
        }
    }
    
    /**
     * 显示添加附件对话框
     */
    private void showAddImgAttachmentDialog()
    {
        // The item indexes depend on isImageExists. With an image, 0 deletes it, 1 opens the
        // camera and 2 opens the album. Without one, 0 opens the camera and 1 opens the album. The
        // two switch blocks below must match these orders.
        String[] text_with_delete = new String[]
        {
                getString(R.string.beside_audio_record_delete_image),
                getString(R.string.choose_take_photo),
                getString(R.string.choose_get_photo_from_album)
        };
        String[] text_without_delete = new String[]
        {
                getString(R.string.choose_take_photo),
                getString(R.string.choose_get_photo_from_album)
        };
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setCancelable(true);
        
        if(isImageExists){
            builder.setItems(text_with_delete, new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case 0:
                            // 删除图片
                            BesideInitUtil.reportWrapper(162100005L);
                            AlertDialogF.Builder builder = new AlertDialogF.Builder(AudioRecordActivity.this);
                            builder.setTitle(getString(R.string.beside_audio_record_give_up_image_confirm));
                            builder.setCancelable(true);
                            builder.setPositiveButton(R.string.beside_audio_record_delete_image, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Removing the image only clears the bitmap and flag and swaps
                                    // the add-image placeholder back into view. The next dialog
                                    // then shows the shorter item list.
                                    recordBackgroundPic.setImageBitmap(null);
                                    isImageExists = false;
                                    recordAddBackgroundPic.setVisibility(View.VISIBLE);
                                    recordBackgroundPic.setVisibility(View.GONE);
                                }
                            });
                            builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            });
                            Dialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.show();
                            break;
                        case 1:
                            //拍照
                            BesideInitUtil.reportWrapper(3270800001L);
                            BesideInitUtil.reportWrapper(162100001L);
                            captureImage();
                            break;
                        case 2:
                            //相册
                            BesideInitUtil.reportWrapper(3270800003L);
                            BesideInitUtil.reportWrapper(162100001L);
                            selectLocalImage();
                            break;
                        default:
                            break;
                    }
                }
            });
        }else{
            builder.setItems(text_without_delete, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case 0:
                            //拍照
                            BesideInitUtil.reportWrapper(3270800001L);
                            captureImage();
                            break;
                        case 1:
                            //相册
                            BesideInitUtil.reportWrapper(3270800003L);
                            selectLocalImage();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        
        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
    
    /**
     * 拍摄新的图片
     */
    protected void captureImage(){
        // The camera screen's result is requested under REQUEST_CODE_PROCESS_IMAGE, so it goes
        // straight to the processed-image branch of onActivityResult, while album picks first pass
        // through ImageProcessorActivity.
        Intent intent = new Intent(this, WaterMarkCameraActivity.class);
        intent.putExtra("start_type", "from_send");
        startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
    }
    
    /**
     * 选择本地图片
     */
    protected void selectLocalImage(){
        Intent intent = new Intent();
        // Below API 19 the picker uses GET_CONTENT with an image MIME type. From 19 on it uses
        // ACTION_PICK on the external images content URI. Both return a URI that onActivityResult
        // passes on as a string.
        if (Build.VERSION.SDK_INT < 19)
        {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        else
        {
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_PICK);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }
    
    /**
     * 取消返回的信息处理
     */
    private void setResult2Caller(boolean deleteSuccess){
        // Reports the deletion outcome to the caller with RESULT_OK and closes the screen. In this
        // activity it is only called with true, from a successful DeleteFileTask.
        Intent intent = new Intent();
        intent.putExtra("com.obvalin.beside.audio_delete", deleteSuccess);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Deletes the path in params[0] off the main thread. It returns false for an empty path, a
     * missing file or a failed delete. onPostExecute runs on the main thread, cancels the shared
     * progress dialog, shows a toast and finishes the activity only on success.
     */
    class DeleteFileTask extends AsyncTask<String, Void, Boolean>{

        @Override
        protected Boolean doInBackground(String... params)
        {
            boolean ret = false;
            if(!TextUtils.isEmpty(params[0])){
                File file = new File(params[0]);
                if(file.exists()){
                    ret = file.delete();
                }
                
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            mProgressDialog.cancel();
            if(result){
                ToastUtils.showLongToast(mContext, R.string.beside_audio_play_delete_success);
                setResult2Caller(true);
            }else{
                ToastUtils.showLongToast(mContext, R.string.beside_audio_play_delete_fail);
            }
        }
    }
    
    /**
     * Does the same as the cancel button, without the report call. It deletes both files after
     * confirmation when the recording exists, and otherwise asks before simply finishing.
     */
    @Override
    public void onBackPressed()
    {
        final String del_url = mUrl;
        final String del_local_url = mLocalUrl;
        if(!TextUtils.isEmpty(del_url) && (new File(del_url).exists())){
            AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
            builder.setTitle(getString(R.string.beside_audio_play_delete_operation_title));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    mProgressDialog.show();
                    new DeleteFileTask().execute(del_url);
                    new DeleteFileTask().execute(del_local_url);
                }
            });
            
            builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Nothing to do.
                }
            });
            
            Dialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }else{
            AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
            builder.setTitle(getString(R.string.beside_audio_play_delete_operation_title));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                   AudioRecordActivity.this.finish();
                }
            });
            
            builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Nothing to do.
                }
            });
            
            Dialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handles only the first back key event, not held repeats. If the recording exists, it
        // shows the delete dialog here. Otherwise it hands over to onBackPressed, which shows the
        // finish confirmation. Returning true consumes the key, so onBackPressed is not triggered
        // a second time. Other keys and repeats return false without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            final String del_url = mUrl;
            final String del_local_url = mLocalUrl;
            if(!TextUtils.isEmpty(del_url) && (new File(del_url).exists())){
                AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
                builder.setTitle(getString(R.string.beside_audio_play_delete_operation_title));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mProgressDialog.show();
                        new DeleteFileTask().execute(del_url);
                        new DeleteFileTask().execute(del_local_url);
                    }
                });
                
                builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Nothing to do.
                    }
                });
                
                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
            }else{
                onBackPressed();
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 解析返回图片
        if(resultCode == AudioRecordActivity.RESULT_OK){
            switch (requestCode)
            {
                // 选择本地图片数据返回
                case REQUEST_CODE_SELECT_IMAGE:
                    if(data != null){
                        Uri uri = data.getData();
                        LogSystem.d(TAG, "从系统相册选择的图片URI " + uri);
                        Intent intent = new Intent();
                        intent.setClass(this, ImageProcessorActivity.class);
                        intent.putExtra("type_from", "type_from_album");
                        intent.putExtra("entirePath", uri.toString());
                        startActivityForResult(intent, REQUEST_CODE_PROCESS_IMAGE);
                    }
                    break;
                    
                // 图片处理后回传数据
                case REQUEST_CODE_PROCESS_IMAGE:
                    // The paths from the processing screen are kept for recordSuccess. The view is
                    // shown blank until the compression broadcast supplies a bitmap. Setting
                    // isImageExists switches the attachment dialog to the list that includes
                    // delete.
                    if(data != null){
                        String outImgPath = data.getStringExtra("big_img_out_path");
                        String thumbPath = data.getStringExtra("thumb_img_out_path");
                        LogSystem.d(TAG, "send : " + outImgPath + "\n" + thumbPath);
                        Attachment image = new Attachment();
                        image.localType = 1; // 本地上传时附件对应的类型
                        image.type = 1; // 附件对应的类型
                        image.localAttachmentUri = outImgPath;  // 本机图片地址
                        image.localThumbUri = thumbPath; // 本机缩略图地址
                        mLocalThumbUri = thumbPath;
                        mOutImgPath = outImgPath;
                        recordAddBackgroundPic.setVisibility(View.GONE);
                        recordBackgroundPic.setVisibility(View.VISIBLE);
                        recordBackgroundPic.setImageBitmap(null);
                        getResizedImageData(mContext, image.localAttachmentUri);
                        isImageExists = true;
                    }else{
                        ToastUtils.showShortToast(mContext, R.string.toast_process_image_failed);
                    }
                    break;
                    
                    
                // 图片预览返回
                case REQUEST_CODE_PREVIEW_IMAGE:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> pathLists = (ArrayList<String>) data
                            .getSerializableExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST");
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Dismisses the progress dialog on every broadcast, success or not. Only on success does it
     * decode the compressed file at the "compress" path and show it as the background. On failure
     * the image view stays blank.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            boolean sucess = intent.getBooleanExtra("success", false);
            String compressFile = intent.getStringExtra("compress");
            mProgressDialog.cancel();
            if (sucess){
                Bitmap bitmap = BitmapFactory.decodeFile(compressFile);
                recordBackgroundPic.setImageBitmap(bitmap);
            }
        }
    };
}

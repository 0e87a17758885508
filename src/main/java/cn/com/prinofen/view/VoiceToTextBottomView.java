/*
 * A custom View that draws a filled circle whose radius follows a volume value, and that also
 * drives a speech recognizer, so one view both records speech and animates it. onDraw reposts its
 * own invalidation every 70 ms, so the circle is redrawn continuously from mVolume. That value
 * comes either from a self-rescheduling Handler loop of random numbers or from the recognizer's
 * volume callback. kedaStartListening applies parameters, plays a start sound and starts
 * listening. Results are appended into mRecogResult, the registered kedaListener is told when
 * speech ends and when the final text is ready, and callers then read it through getRecogResult.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.util.NetworkUtil;

import com.iflytek.cloud.DataUploader;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.Random;

/**
 * 按音量绘制圆形动画，并封装讯飞语音识别的视图
 */

public class VoiceToTextBottomView extends View {

    private Context mContext;
    
    Paint mPaint;

    private float mVolume;

    static final long ANIMATION_INTERVAL = 70;

    /**
     * Seeded with the fixed value 30, so every instance produces the same sequence of fake
     * volumes.
     */
    Random random = new Random(VOLUME_RANDOM_VALUE);

    private final static int VOLUME_RANDOM_VALUE = 30;

    private static final int MESSAGE_WHAT = 0x1fe;

    /**
     * Drives the idle animation: each MESSAGE_WHAT sets a random volume from 0 to 29 and posts the
     * next one 100 ms later, so the loop runs until stopAutoChange removes the pending message.
     */
    private final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT:
                    int volume = random.nextInt(VOLUME_RANDOM_VALUE);
                    setVolume(volume);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT, 100);
                    break;
            }
        }

    };
    
    
    
    public VoiceToTextBottomView(Context context) {
        super(context);
        init(context);
    }

    public VoiceToTextBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The recognizer is created here, before the paint, so mRecognizer is set from construction
     * onward; kedaStopListening and kedaCancel rely on that through their null checks.
     */
    void init(Context context) {
        mContext = context;
        kedaInit(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(context.getResources().getColor(R.color.audio_color));
    }

    /**
     * Only stores the value and requests a redraw; any float is accepted, and onDraw decides how
     * it maps to a radius.
     */
    public void setVolume(float volume) {
        mVolume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Integer division: a view 200 px tall gives a base radius of 50.
        float baseRaidus = height / 4;
        // Zero volume draws the base circle; otherwise volume plus 20 is added, e.g. height 200
        // and volume 10 give 10 + 50 + 20 = 80. The -20 set by stopAutoChange cancels the 20, so
        // it also draws the base radius of 50.
        float raduis = mVolume == 0 ? baseRaidus : mVolume
                + baseRaidus + 20;
        canvas.drawCircle(width / 2, height / 2, raduis, mPaint);
        // Schedules the next frame, so the view keeps redrawing every 70 ms even when mVolume does
        // not change.
        postInvalidateDelayed(ANIMATION_INTERVAL);
    }

    /**
     * Starts the Handler loop at once; each message then queues its successor.
     */
    public void startAutoChange() {
        mHandler.sendEmptyMessage(MESSAGE_WHAT);
    }

    public void stopAutoChange() {
        if (mHandler.hasMessages(MESSAGE_WHAT)) {
            mHandler.removeMessages(MESSAGE_WHAT);
        }
        // -20 makes onDraw's radius exactly the base radius, parking the circle at rest size.
        setVolume(-20);
    }

    
    
    
    
    /**
     * The text is only complete after kedaListener.onEnd, and it stays until kedaClearResult,
     * kedaCancel, kedaFinishAndReset or a recognizer error clears it.
     */
    public String getRecogResult() {
        return mRecogResult;
    }
    
    
    
    
    
    /************************************************************/
    /*******************讯飞语音识别相关代码  start *********************/
    /************************************************************/
    static {
        // 初始化讯飞语音服务
        SpeechUtility.createUtility(App.getInstance(), "appid=" + "YOUR_APP_ID"
                + ",server_url=http://speech-gateway.example/msp.do,"
                +  "besturl_search" + "=0");
    }
    
    /**
     * Callbacks to the owner: onEndOfSpeech fires when the recognizer reports end of speech, onEnd
     * only after a last result whose accumulated text is not empty.
     */
    public interface kedaListener {
        void onEnd();
        void onEndOfSpeech();
    }

    private DataUploader uploader;
    
    
    
    private SpeechRecognizer mRecognizer;
    private kedaListener mListener;
    private String mRecogResult = "";
    
    /**
     * A non-zero init code is treated as failure and shown to the user as a short toast; success
     * only logs.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            PrinofenLog.d("keda", "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Toast.makeText(mContext, "话音识别初始化失败！", Toast.LENGTH_SHORT).show();
            }
        }
        
    };
    
    private SpeechListener loginListener = new SpeechListener() {

        @Override
        public void onCompleted(SpeechError error) {
            
        }

        @Override
        public void onData(byte[] buffer) {
            
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            
        }
        
    };
    
    private final SpeechListener mUploadListener = new SpeechListener() {

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onData(byte[] buffer) {
        }

        @Override
        public void onCompleted(SpeechError error) {
        }
    };
    
    /**
     * Receives recognizer events for this view and turns them into animation updates, accumulated
     * text and kedaListener calls.
     */
    private final RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume) {
            PrinofenLog.d("keda", "当前正在说话，音量大小：" + volume);
            // Real microphone volume feeds the circle here; kedaStartListening has already stopped
            // the random loop.
            setVolume(volume);
        }

        @Override
        public void onBeginOfSpeech() {
            PrinofenLog.d("keda", "开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            PrinofenLog.d("keda", "结束说话");
            if (null != mListener) {
                mListener.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            PrinofenLog.d("keda", "识别结果：" + result.getResultString());
            // Partial results are concatenated, so with punctuation enabled in setParam a full
            // stop can end up at the tail of the whole text.
            mRecogResult += result.getResultString();
            // Only the last, non-empty result finishes a session; an empty final result triggers
            // neither onEnd nor the stop sound.
            if (isLast && !TextUtils.isEmpty(mRecogResult)) {
                // Removes a single trailing Chinese full stop, so "你好。" is delivered as "你好";
                // punctuation earlier in the text is kept.
                if (mRecogResult.charAt(mRecogResult.length() - 1) == '。') {
                    mRecogResult = mRecogResult.substring(0, mRecogResult.length() - 1);
                }
                if (null != mListener) {
                    mListener.onEnd();
                }
              //播放结束录音
                NetworkUtil.playRawSound(mContext, R.raw.stoprecord);
            }
        }

        @Override
        public void onError(SpeechError error) {
            PrinofenLog.d("keda", error.getPlainDescription(true));
            // An error discards everything collected so far, and no kedaListener callback is made.
            mRecogResult = "";
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, String msg) {
        }
    };

    private void kedaInit(Context context) {
        // 初始化识别对象
        mRecognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
    }
    
    /**
     * Starts a recognition session: reloads the recognizer, applies setParam, plays the start
     * sound and begins listening. The random animation is stopped in every case, even when no
     * recognizer is returned.
     */
    public void kedaStartListening() {
            mRecognizer = SpeechRecognizer.getRecognizer();
            if (null != mRecognizer) {
                setParam();
                // startListening is called from the sound's completion callback, and also right
                // away when playRawSoundWithCompletion returns true.
                if (NetworkUtil.playRawSoundWithCompletion(mContext, R.raw.startrecord, new MediaPlayer.OnCompletionListener() {
                    
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mRecognizer.startListening(mRecoListener);
                    }
                })) {
                    mRecognizer.startListening(mRecoListener);
                }
            }
        stopAutoChange();
    }
    
    /**
     * 参数设置
     */
    private void setParam() {
        
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mRecognizer.setParameter("vad_bos", "4000");

        mRecognizer.setParameter("vad_eos", "1000");//后端点：静音超过这个时间则停止录音

        // 设置语言
        mRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        mRecognizer.setParameter("accent", "mandarin");

        mRecognizer.setParameter("asr_ptt", "1");//是否返回ASR中的标点符号
        // setParameter takes string values, so the int audio source constant and the 16000 rate
        // are concatenated onto an empty string.
        mRecognizer.setParameter("audio_source", "" + MediaRecorder.AudioSource.MIC);
        mRecognizer.setParameter("sample_rate", "" + 16000);//采样率
        mRecognizer.setParameter("result_type", "plain");//设置结果返回格式为纯文本

    }
    
    /**
     * Starts the random-volume loop as visual feedback; kedaStartListening and kedaFinishAndReset
     * stop it again.
     */
    public void kedaChangeStatueToRecognizeing() {
    	startAutoChange();
    }
    
    /**
     * Stops recording but, unlike kedaCancel, leaves mRecogResult untouched.
     */
    public void kedaStopListening() {
        if (null != mRecognizer) {
            mRecognizer.stopListening();
        }
    }
    
    /**
     * Cancels the session and also drops the accumulated text.
     */
    public void kedaCancel() {
        if (null != mRecognizer) {
            mRecognizer.cancel();
        }
        kedaClearResult();
    }
    
    public void kedaClearResult() {
        mRecogResult = "";
    }

    /**
     * Clears the text and parks the circle at base size; the recognizer itself is not touched.
     */
    public void kedaFinishAndReset() {
    	kedaClearResult();
    	stopAutoChange();
    }
    
    /**
     * Only one listener is kept; a later call replaces it, and null silences the callbacks since
     * each use is null-checked.
     */
    public void setOnKedaListener(kedaListener listener) {
        mListener = listener;
    }
    
    /************************************************************/
    /*******************讯飞语音识别相关代码  end *********************/
    /************************************************************/
}

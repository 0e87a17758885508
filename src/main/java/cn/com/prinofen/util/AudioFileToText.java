/*
 * Feeds audio files to the speech recognizer and assembles the recognized text for a
 * caller-supplied callback. getInstance returns one shared object and swaps in the newest
 * callback. recognizeSegment configures the recognizer, starts a session, streams one file in
 * 4096-byte chunks and signals the end of input. The shared recognizerListener collects partial
 * results in resultBuilder. When audioFiles is set, it also moves segmentIndex on to start the
 * next file, or retries the current one after an error. A final result or final error is reported
 * to the callback, and then resetState clears the counters, the text and the segment list and
 * cancels the session; release destroys the recognizer and drops the shared instance.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 处理音频文件转文字的功能类
 */
public class AudioFileToText {
    /**
     * Shared instance returned by getInstance; release sets it to null so the next getInstance
     * call builds a fresh recognizer.
     */
    private static AudioFileToText instance;
    /**
     * Static context used by the init listener's toast; the constructor and every getInstance call
     * overwrite it with the latest caller's context.
     */
    private static Context context;
    /**
     * 语音识别对象
     */
    private final SpeechRecognizer recognizer;
    /**
     * 识别结果的拼接
     */
    private final StringBuilder resultBuilder = new StringBuilder();
    /**
     * Receives either the joined text with code 200 (or 201 when the text is empty), or null with
     * the recognizer's error code.
     */
    private ResultCallback callback;
    /**
     * Segment file paths; while non-null the listener works in segmented mode, reading
     * audioFiles[segmentIndex] and chaining segments, and resetState sets it back to null.
     */
    private String[] audioFiles;
    /**
     * Index of the segment being recognized; onResult advances it after each final result and
     * resetState returns it to 0.
     */
    private int segmentIndex;
    /**
     * Retries made since the last reset; onError retries a segment only while this is 0, so one
     * retry is allowed per run.
     */
    private int retryCount;

    /**
     * initListener and recognizerListener are field initializers, so both already exist when this
     * body runs and can be handed to createRecognizer; the utility is created first with the app
     * id configuration.
     */
    public AudioFileToText(Context context, ResultCallback callback) {
        AudioFileToText.context = context;
        SpeechUtility
                .createUtility(context,
                        "appid=YOUR_APP_ID,server_url=http://msp.example/msp.do,besturl_search=0");
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        this.callback = callback;
    }

    /**
     * Lazily creates one shared instance; later calls keep the existing recognizer and only
     * replace the callback, so results go to the most recent caller.
     */
    public static AudioFileToText getInstance(Context context,
                                              ResultCallback callback) {
        AudioFileToText.context = context;
        if (instance == null) {
            instance = new AudioFileToText(context, callback);
        } else {
            instance.setCallback(callback);
        }
        return instance;
    }

    private void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels any running session and destroys the recognizer; this object must not be used
     * afterwards, and getInstance will build a new one.
     */
    public void release() {
        recognizer.cancel();
        recognizer.destroy();
        instance = null;
    }

    /**
     * 后台开始识别文字
     */
    public void recognizeInBackground(final String path, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                recognizeSegment(path, index);
            }
        }).start();
    }

    /**
     * 调用语音识别
     */
    public void recognizeSegment(String fullPath, int index) {
        // A non-null fullPath takes precedence, otherwise audioFiles[index] is read, and with
        // neither nothing is written. Listening starts before the file is opened. Exceptions are
        // logged rather than thrown, and the stream is closed in finally whenever it was opened.
        InputStream io = null;
        try {
            configureRecognizer();
            recognizer.startListening(recognizerListener);
            if (fullPath != null) {
                io = new FileInputStream(new File(fullPath));
            } else if (audioFiles != null) {
                io = new FileInputStream(new File(audioFiles[index]));
                PrinofenLog.debug("AudioFileToTextUtil", "识别第" + index + "段语音");
            }
            if (io == null) {
                PrinofenLog.info("AudioFileToTextUtil", "recognizeVoice error: io=null");
                return;
            }
            // Full 4096-byte chunks are written while more than 4096 bytes remain, then the
            // remainder goes in one write: a 10000-byte file goes out as 4096, 4096 and 1808, and
            // a file of exactly 4096 bytes skips the loop and goes as one last block.
            byte[] buffer = new byte[4096];
            while (io.available() > 4096) {
                int size = io.read(buffer, 0, 4096);// 读取音频流
                recognizer.writeAudio(buffer, 0, size);// 向讯飞服务器写入音频流
            }
            // 最后一块
            if (io.available() > 0 && 4096 >= io.available()) {
                int last_size = io.read(buffer, 0, io.available());
                recognizer.writeAudio(buffer, 0, last_size);// 向讯飞服务器写入音频流
            }
            // 通知服务端已完成音频数据的发送
            recognizer.stopListening();
            PrinofenLog.debug("AudioFileToTextUtil", "停止录音识别！");
        } catch (Exception e) {
            PrinofenLog.error("AudioFileToTextUtil", "Exception", e);
        } finally {
            if (io != null) {
                try {
                    io.close();
                } catch (IOException e) {
                    PrinofenLog.error("AudioFileToTextUtil", "IOException", e);
                }
            }
        }
    }

    /**
     * 初始化配置
     */
    private void configureRecognizer() {
        // Applied before every session so each segment uses the same settings: silence limits of
        // 10000 at both ends, punctuation on, Chinese Mandarin, audio written by the caller
        // instead of captured, 8000 sample rate, AMR input and plain-text results.
        recognizer.setParameter("vad_bos", "10000");// 设置语音前端点：静音超时时间
        recognizer.setParameter("vad_eos", "10000");// 设置语音后端点：后端点静音检测时间
        recognizer.setParameter("asr_ptt", "1");// 设置是否在结果中包含标点，1：在结果中返回标点
        // 设置语言为中文
        recognizer.setParameter("language", "zh_cn");

        recognizer.setParameter("accent", "mandarin");

        // 音频数据由外部写入
        recognizer.setParameter("audio_source", "-1");
        // 设置采样率
        recognizer.setParameter("sample_rate", "8000");
        // 设置听写音频格式
        recognizer.setParameter("aue", "amr;-1");
        recognizer.setParameter("result_type", "plain");// 指定听写结果格式为纯文本
    }

    /**
     * 初始化成功后的回调
     */
    private InitListener initListener = new InitListener() {
        // The recognizer calls this once creation completes; code 0 shows a success toast through
        // the static context, and any other code is only logged.
        @Override
        public void onInit(int code) {
            PrinofenLog.debug("AudioFileToTextUtil", "SpeechRecognizer init() code = "
                    + code);
            if (code == 0) {
                Toast.makeText(context, "话音识别初始化成功！", Toast.LENGTH_SHORT).show();
                PrinofenLog.debug("AudioFileToTextUtil", "话音识别初始化成功！");
            } else {
                PrinofenLog.debug("AudioFileToTextUtil", "话音识别初始化失败！");
            }
        }
    };

    /**
     * 监听回调
     */
    private final RecognizerListener recognizerListener = new RecognizerListener() {

        // One listener instance serves every session that recognizeSegment starts, so results and
        // errors from all segments arrive here.
        @Override
        public void onBeginOfSpeech() {
            PrinofenLog.debug("AudioFileToTextUtil", "开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            PrinofenLog.info("AudioFileToTextUtil", error.getPlainDescription(true));
            // In segmented mode the first error re-runs the same segment synchronously from inside
            // this callback, and a second error since the last reset reports null with the error
            // code and resets. Single-file mode reports the failure at once.
            if (audioFiles != null) {// 分段识别时，发生错误则重试一次当前片段
                if (retryCount > 0) {
                    callback.onResults(null, error.getErrorCode());
                    resetState();
                } else {
                    retryCount++;
                    PrinofenLog.info("AudioFileToTextUtil", "失败,重试上一个片段:"
                            + segmentIndex);
                    recognizeSegment(null, segmentIndex);
                }
            } else {
                callback.onResults(null, error.getErrorCode());
                resetState();
            }
        }

        @Override
        public void onEndOfSpeech() {
            PrinofenLog.debug("AudioFileToTextUtil", "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            PrinofenLog.debug("AudioFileToTextUtil", results.getResultString());
            // Partial results accumulate across every callback and every segment until
            // finishResult or resetState empties the builder.
            resultBuilder.append(results.getResultString());

            // Only the last result of a session moves things on. With three segments, finishing
            // segment 0 sets segmentIndex to 1 and starts segment 1; finishing segment 2 sets it
            // to 3, starts nothing, and because 3 >= 2 the text is delivered.
            if (isLast) {
                // 继续识别其他片段
                if (audioFiles != null) {
                    segmentIndex++;
                    if (segmentIndex < audioFiles.length) {
                        PrinofenLog.debug("AudioFileToTextUtil", "识别语音文件第"
                                + segmentIndex + "段");
                        recognizeSegment(null, segmentIndex);
                    }
                }

                // 识别结束
                if (audioFiles != null) {
                    // Delivery happens only while the recognizer reports it is not listening; if a
                    // session is still active here, finishResult is not called from this result.
                    if (segmentIndex >= audioFiles.length - 1) {
                        PrinofenLog.info("AudioFileToTextUtil", "最后一段");
                        if (!recognizer.isListening()) {
                            finishResult();
                        }
                    }
                } else {
                    finishResult();
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, String msg) {
            PrinofenLog.debug("AudioFileToTextUtil", "eventType" + eventType + ":"
                    + arg1 + ":" + arg2 + ":msg");
        }

        @Override
        public void onVolumeChanged(int volume) {
            PrinofenLog.info("AudioFileToTextUtil", "当前音量大小：" + volume);
        }

        // Hands the joined text to the callback with 200, or with 201 when nothing was recognized
        // (an empty string, not null), then resets for the next run.
        private void finishResult() {
            int errorCode = 200;
            if (TextUtils.isEmpty(resultBuilder)) {
                errorCode = 201;
            }
            PrinofenLog.info("AudioFileToTextUtil", resultBuilder.toString());
            callback.onResults(resultBuilder.toString(), errorCode);
            resetState();
        }
    };

    /**
     * Clears the retry count, segment index, collected text and segment list and cancels the
     * session, so the next recognizeSegment starts fresh; it runs after success and after a final
     * failure.
     */
    private void resetState() {
        retryCount = 0;
        segmentIndex = 0;
        if (resultBuilder.length() > 0) {
            resultBuilder.replace(0, resultBuilder.length(), "");
        }
        audioFiles = null;
        recognizer.cancel();
    }

    /**
     * 回调接口
     */
    public interface ResultCallback {
        /**
         * str is null on error; errorCode is 200 or 201 from finishResult, or otherwise the
         * recognizer's own error code.
         */
        void onResults(String str, int errorCode);
    }
}

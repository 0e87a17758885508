/*
 * Runs a voice search dialog that starts listening as soon as it is created. When recognition
 * ends, a background task strips punctuation from the recognized text and converts it to pinyin. A
 * non-empty pinyin string goes back to the caller as an OK result under AUDIO_SEARCH_RESULT, and
 * then the layout is reset. The layout's finish callback and the back key both cancel any pending
 * task before closing, and both reach that task through mSyncTask.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import cn.com.prinofen.R;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.view.PrinofenAudioToTextViewLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

/**
 * 语音搜索
 * 
 */
public class AudioToTextDialogActivity extends Activity {
    public static final String AUDIO_SEARCH_RESULT = "audio_search_result";
    private PrinofenAudioToTextViewLayout mAudioToTextLayout;
    /**
     * Holds the task started by the latest onEnd call so the finish callback and back press can
     * cancel it; it stays null until recognition first ends.
     */
    private AsyncTask<?, ?, ?> mSyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.DEBUG) {
            DebugLog.log("AudioToTextDialogActivity-->onCreate");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_audio_to_text);
        mAudioToTextLayout = (PrinofenAudioToTextViewLayout) findViewById(R.id.layout_audio_to_text);
        mAudioToTextLayout.setClickable(true);
        mAudioToTextLayout.setOnKedaListener(new PrinofenAudioToTextViewLayout.kedaListener() {
            @Override
            public void onEndOfSpeech() {
                mAudioToTextLayout.kedaChangeStatueToRecognizeing();
            }

            @Override
            public void onEnd() {
                // The text work runs off the main thread, and onPostExecute then handles the
                // result on the main thread.
                mSyncTask = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        String result = mAudioToTextLayout.getResult();
                        // This stays null when recognition returned nothing, so onPostExecute sets
                        // no result.
                        String ret = null;
                        if (!TextUtils.isEmpty(result)) {
                            // This removes ASCII period, comma, double quote, question mark,
                            // exclamation mark, colon and apostrophe, plus the full-width question
                            // mark, full stop and exclamation mark; for example "你好。" becomes "你好"
                            // before pinyin conversion.
                            String regEx = "[.,\"\\?!:'？。！]";
                            Pattern p = Pattern.compile(regEx);
                            Matcher m = p.matcher(result);
                            // 替换与模式匹配的所有字符串（即，上面 所
                            // 述的字符序列）
                            ret = m.replaceAll("");
                            // 转为拼音
                            ret = PinyinHelper.getInstance().getPinyins(ret, "");
                        }
                        return ret;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // With no text, no result is set, so the caller gets the activity's
                        // default canceled result.
                        if (!TextUtils.isEmpty(result)) {
                            Intent intent = new Intent();
                            intent.putExtra(AUDIO_SEARCH_RESULT, result);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        mAudioToTextLayout.kedaFinishAndReset();
                    }
                }.execute();

            }
        });
        mAudioToTextLayout.setOnKedaFinishListener(new PrinofenAudioToTextViewLayout.KedaFinishListener() {

            @Override
            public void onFinished() {
                // This can be null if recognition never reached onEnd.
                if (mSyncTask != null) {
                    mSyncTask.cancel(true);
                }
                finish();
            }
        });
        // Earlier text is cleared before listening starts, so a previous session's result is not
        // carried into this one.
        mAudioToTextLayout.clearResult();
        mAudioToTextLayout.kedaStartListening();
    }

    @Override
    public void onBackPressed() {
        // 先重置AudioToTextLayout
        if (mAudioToTextLayout.isShown()) {
            // Recognition is cancelled first and the layout is reset afterwards, so the dialog is
            // back in its idle state before the activity closes.
            mAudioToTextLayout.kedaCancel();
            mAudioToTextLayout.kedaFinishAndReset();
        }
        if (mSyncTask != null) {
            mSyncTask.cancel(true);
        }
        super.onBackPressed();
    }

    protected void onResume() {
        super.onResume();
        if (DebugLog.DEBUG) {
            DebugLog.log("AudioToTextDialogActivity-->onResume");
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        if (DebugLog.DEBUG) {
            DebugLog.log("AudioToTextDialogActivity-->onDestroy");
        }
    };

}

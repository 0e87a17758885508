/*
 * Lets the user enter a personal label, hobby or impression, chosen by the start type extra, and
 * posts the trimmed text to the tag endpoint. A text watcher saves the text before each edit and
 * restores it when the inserted run holds a char outside the accepted ranges, using resetText to
 * ignore the watcher calls that the restore itself causes. On a 200 reply with data, the first
 * returned item goes back to the caller as the result and is broadcast as an add event, then the
 * screen closes. A failed request shows a type-specific toast and closes with RESULT_CANCELED.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.prinofen.R;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.model.TagInfoResponse;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AddSpeHobActivity extends BaseActivity implements
        View.OnClickListener {
    private BesideHttpClient httpClient;
    /**
     * Start type codes; the chosen value is also sent unchanged as the request's type parameter,
     * so IMP sends "1", SPE "2" and HOB "4".
     */
    public static final int SPE = 2;
    public static final int HOB = 4;
    public static final int IMP = 1;
    /**
     * Read from EXTRA_START_TYPE; -1 when absent, in which case no title or hint is set, "-1" is
     * sent as the type and no sync info type is assigned on success.
     */
    private int startType;
    /**
     * User the tag is added for, sent as userid and used as the broadcast personid; -1 when the
     * extra is missing.
     */
    private long mUid;
    private EditText content;
    private Button mTitleRight;
    public static final String EXTRA_START_TYPE = "extra_start_type";
    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_UID = "extra_uid";

    /**
     * Failure callbacks post their toasts and finish() through this handler, so they run on the
     * thread that created it in onCreate.
     */
    private Handler mHandler;
    /**
     * Text as it was just before the latest user edit; this is the value restored when an edit is
     * rejected.
     */
    private String inputAfterText;
    /**
     * True only between the restore of inputAfterText and the nested watcher callbacks that the
     * restore triggers; the nested onTextChanged clears it again.
     */
    private boolean resetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_spe_hob_layout);
        startType = getIntent().getIntExtra(EXTRA_START_TYPE, -1);
        mUid = getIntent().getLongExtra(EXTRA_UID, -1);
        mContext = this;
        content = (EditText) findViewById(R.id.content);
        View titleRightView = getLayoutInflater().inflate(
                R.layout.beside_button, null);
        mTitleRight = (Button) titleRightView.findViewById(R.id.title_button);
        // Starts disabled and is switched by afterTextChanged, so the button is enabled only while
        // the field holds non-blank text.
        mTitleRight.setEnabled(false);
        mTitleRight.setOnClickListener(this);
        mTitleRight.setText(R.string.beside_topic_edit_vest_save);
        setTitleRightView(titleRightView);
        showWindowRightTitle();
        if (startType == SPE) {
            mTitleTextView.setText(R.string.beside_personal_page_add_label_title);
            content.setHint(R.string.beside_personal_page_add_label_hint);
        } else if (startType == HOB) {
            mTitleTextView.setText(R.string.beside_personal_page_add_hobby_title);
            content.setHint(R.string.beside_personal_page_add_hobby_hint);
        } else if (startType == IMP) {
            mTitleTextView.setText(R.string.beside_personal_page_add_imp_title);
            content.setHint(R.string.beside_personal_page_add_imp_hint);
        }
        // For each edit, beforeTextChanged saves the old text, onTextChanged checks only the
        // inserted range, and afterTextChanged updates the save button.
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!resetText) {
                    if (count >= 2)
                    { // 表情符号的字符长度最小为2
                        // Keeps subSequence in bounds when the insertion start plus count passes
                        // the new length.
                        if (s.length() >= start + count)
                        { // 排除消除输入的情况
                            CharSequence input = s.subSequence(start,
                                    start + count);
                            CharSequence emoji = input;
                            // Example: pasting "a" followed by U+1F600 inserts the chars 'a',
                            // 0xD83D and 0xDE00 (count 3); 0xD83D lies between 0xD7FF and 0xE000,
                            // so the whole edit is undone, not just the emoji.
                            if (containsEmoji(emoji.toString()))
                            {
                                resetText = true;
                                ToastUtils.showShortToast(AddSpeHobActivity.this,"不支持输入Emoji表情符号");
                                // setText re-enters this watcher synchronously; with resetText
                                // set, beforeTextChanged keeps the saved snapshot and the nested
                                // onTextChanged only resets the flag instead of checking again.
                                content.setText(inputAfterText);
                                CharSequence text = content.getText();
                                // Places the cursor after the last character of the restored text.
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text
                                            .length());
                                }
                            }
                        }
                    }
                } else
                {
                    resetText = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Skipped during a reset so the restore does not overwrite the text it is
                // restoring to.
                if (!resetText) {
                    inputAfterText = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that input made only of whitespace keeps the save button disabled.
                if ( TextUtils.isEmpty(s.toString().trim())) {
                    mTitleRight.setEnabled(false);
                } else {
                    mTitleRight.setEnabled(true);
                }
            }
        });
        httpClient = BesideHttpClient.getClient(mContext);
        mHandler = new Handler();
    }

    /**
     * Returns true as soon as one char fails isEmojiCharacter, and false for an empty string. Each
     * UTF-16 char is tested on its own, so a supplementary character such as an emoji is caught
     * through its surrogate halves in 0xD800–0xDFFF, which sit in the gap between the accepted
     * ranges.
     */
    public static boolean containsEmoji(  String source  )
    {
        int len =    source.length();
        boolean isEmoji  =    false;
        for    (   int    i  =   0    ;   i    <   len    ;   i ++ )
        {
            char    codePoint = source.charAt(i);
            if    (  !    isEmojiCharacter(codePoint)    )
            { //如果不能匹配,则该字符是Emoji表情
                isEmoji  =    true;
                break;
            }
        }
        return    isEmoji;
    }

    /**
     * Returns true for chars accepted as plain text: NUL, tab, LF, CR, 0x20–0xD7FF and
     * 0xE000–0xFFFD. Any other control char, every surrogate, and 0xFFFE or 0xFFFF return false.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9)    || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_button) {
                String str = content.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    RequestParams params = new RequestParams();
                    // The trimmed text is sent, and actiontype is the constant 0 for every request
                    // from this screen.
                    params.put("content", str);
                    params.put("userid", String.valueOf(mUid));
                    params.put("type", String.valueOf(startType));
                    params.put("actiontype", String.valueOf(0));
                    // The request is asynchronous; the screen stays open until one of the
                    // callbacks below finishes it.
                    httpClient.executeRequest(
                            HttpUrl.BESIDE_ACTION_TAG,
                            params, new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      String content) {
                                    super.onSuccess(statusCode, content);
                                    // Only a parsed reply with status 200 and at least one data
                                    // item closes the screen. An empty body, a null parse result,
                                    // any other status or empty data leaves it open with no
                                    // message.
                                    if (!TextUtils.isEmpty(content)) {
                                        BesideJsonHandler<TagInfoResponse> handler = new BesideJsonHandler<TagInfoResponse>(
                                                mContext,
                                                TagInfoResponse.class);
                                        TagInfoResponse baseResp = handler
                                                .parseToBean(content);
                                        if (baseResp != null) {
                                            if (baseResp.status == 200) {
                                                List list = Arrays
                                                        .asList(baseResp.data);
                                                if (list != null
                                                        && list.size() > 0) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra(
                                                            EXTRA_TAG,
                                                            (Serializable) list.get(0));
                                                    setResult(Activity.RESULT_OK,
                                                            intent);

                                                    // Same action string that BesideAddImpressActivity
                                                    // uses for its add broadcast, and it carries the
                                                    // same payload type.
                                                    Intent i = new Intent(
                                                            "com.obvalin.beside.ui.activity.sync.personinfo");
                                                    BesideSyncPersonInfoData data = new BesideSyncPersonInfoData();
                                                    // Maps the start type to the sync info type; with an
                                                    // unknown start type, infoType keeps its default.
                                                    if (startType == HOB) {
                                                        data.infoType = BesideSyncPersonInfoData.PersonInfoType.Hob;
                                                    } else if (startType == IMP) {
                                                        data.infoType = BesideSyncPersonInfoData.PersonInfoType.Imp;
                                                    } else if (startType == SPE) {
                                                        data.infoType = BesideSyncPersonInfoData.PersonInfoType.Spe;
                                                    }
                                                    data.operType = BesideSyncPersonInfoData.OperType.Add;
                                                    data.data = list.get(0);
                                                    data.personid = mUid;
                                                    i.putExtra(
                                                            BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA,
                                                            data);
                                                    sendBroadcast(i);
                                                    finish();
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(final int statusCode) {
                                    super.onFailure(statusCode);
                                    // Posted to mHandler rather than run directly in the callback,
                                    // so the toast and finish() run on the thread that created the
                                    // handler.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (startType == IMP) {
                                                // Status 206 for an impression, and 220 for a label
                                                // or hobby, each get a specific message: already
                                                // rated today, or the 30-label or 10-hobby limit.
                                                // Any other code gets the generic network message.
                                                switch (statusCode) {
                                                    case 206:
                                                        ToastUtils.showShortToast(mContext,"你今天已评价过该好友");
                                                        break;
                                                    default:
                                                        ToastUtils.showShortToast(mContext,"网络异常,请稍后重试");
                                                        break;
                                                }
                                            } else if (startType == SPE) {
                                                switch (statusCode) {
                                                    case 220:
                                                        ToastUtils.showShortToast(mContext,"最多只能添加30条个人标签哦");

                                                        break;
                                                    default:
                                                        ToastUtils.showShortToast(mContext,"网络异常,请稍后重试");
                                                        break;
                                                }
                                            } else if (startType == HOB) {
                                                switch (statusCode) {
                                                    case 220:
                                                        ToastUtils.showShortToast(mContext,"最多只能添加10条兴趣爱好哦");
                                                        break;
                                                    default:
                                                        ToastUtils.showShortToast(mContext,"网络异常,请稍后重试");
                                                        break;
                                                }
                                            }
                                                    // Runs for every start type, including an unknown
                                                    // one that showed no toast, so any failure ends the
                                                    // screen as cancelled.
                                                    setResult(Activity.RESULT_CANCELED);
                                                    finish();
                                        }
                                    });
                                }
                            });
                }
        }
    }

}

/*
 * Collects a four-character code from an on-screen keyboard, one character per text view, and uses
 * it to look up a group on the server. Key presses move a cursor field across the four views by
 * stepping view ids, and filling the fourth field starts the lookup. The lookup first fetches the
 * device location, then sends an action intent carrying the code and a "longitude,latitude" string
 * while a progress dialog is shown. The reply goes through onBaseActivityResult to a status-code
 * handler. A 200 reply opens the group info screen with the reply's extras; every other outcome
 * shows a toast, and every path ends this activity.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.common.biz.extras.BaseExtras;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.common.biz.location.BaiduLocator;
import cn.com.prinofen.common.biz.location.LocationUtils;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.PGroupLogic;

import com.baidu.location.BDLocation;

public class PGFEOGroupJoinActivity extends BaseActivity {
    /* 操作的textview */
    private TextView mOperTextView;

    /* 证件号码 */
    private String mCertificateNo;

    /* 证件号码 */
    private TextView mTextViewCertificateNo1;
    private TextView mTextViewCertificateNo2;
    private TextView mTextViewCertificateNo3;
    private TextView mTextViewCertificateNo4;

    /* 键盘 */
    private KeyboardView mKeyboardView;

    /* 点击事件监听器 */
    private NumberOnKeyboardActionListener mKeyboardActionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up, the keyboard listener is built and installed and the title is set,
        // all before the base class onCreate runs.
        setContentView(R.layout.activity_pgfeogroup_join);
        findViews();
        initViews();
        setListeners();
        setTitleBar();
        bindData();
        super.onCreate(savedInstanceState);
    }

    protected void findViews() {

        mTextViewCertificateNo1 = (TextView) findViewById(R.id.tv_certificate_no1);
        mTextViewCertificateNo2 = (TextView) findViewById(R.id.tv_certificate_no2);
        mTextViewCertificateNo3 = (TextView) findViewById(R.id.tv_certificate_no3);
        mTextViewCertificateNo4 = (TextView) findViewById(R.id.tv_certificate_no4);

        mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);

        // Input begins in the first field.
        mOperTextView = mTextViewCertificateNo1;
    }

    protected void initViews() {
        // Key codes from this layout are later cast to char and shown as typed, so each key's code
        // is its character value.
        mKeyboardView.setKeyboard(new Keyboard(PGFEOGroupJoinActivity.this, R.xml.qwerty));
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);

        mKeyboardActionListener = new NumberOnKeyboardActionListener();
        mKeyboardActionListener.showKeyboard();
    }

    protected void setListeners() {
        mKeyboardView.setOnKeyboardActionListener(mKeyboardActionListener);
    }

    protected void setTitleBar() {
        setTitle(R.string.tv_fast_join_pgroup_title);
    }

    protected void bindData() {
    }

    protected void onBaseActivityResult(Intent result) {
        // Called from the sendAction callback; only replies whose action is the group search are
        // handled, and others are ignored.
        String action = result.getAction();

        Bundle data = result.getExtras();

        int statusCode = data.getInt(BaseExtras.STATUS_CODE_EXTRA);

        if (PGroupLogic.ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO.equals(action)) {
            handleSearchPGroupInfoResult(statusCode, data);
        }
    }

    /* 请稍候窗口 */
    public static final int DIALOG_PRGRESS = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DIALOG_PRGRESS yields null.
        Dialog toReturn = null;
        switch (id) {

            case DIALOG_PRGRESS:
                ProgressDialogF pdFamily = new ProgressDialogF(PGFEOGroupJoinActivity.this);
                pdFamily.setMessage(R.string.progress_dispose_hint_waiting);
                // The cancel and dismiss listeners are empty, so cancelling the waiting dialog
                // triggers nothing in this activity.
                pdFamily.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                pdFamily.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                toReturn = pdFamily;
                break;
            default:
                break;
        }
        return toReturn;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 根据证件号码查询群信息
     */
    private void searchPGroupInfo() {
        // getCertificateNo returns null unless the four fields together hold exactly four
        // characters after trimming.
        mCertificateNo = getCertificateNo();
        if (mCertificateNo != null) {
            // Only a complete code goes on to the location lookup; otherwise a toast is shown and
            // the activity closes.
            searchLocation();
        } else {
            DialogToasts.makeToast(getApplicationContext(), "四位数字输入有误", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 查询结果的处理
     *
     * @param statusCode 返回状态码
     * @param data       返回数据
     */
    private void handleSearchPGroupInfoResult(int statusCode, Bundle data) {

        // Connection-level failures set this flag and finish at once; the 200 and server-error
        // branches below handle every other code.
        boolean toFinish = false;

        switch (statusCode) {

            // Codes -104, -101, -1 and -100 all show the network-disconnected hint, while -102
            // shows the send-failed message.
            case -104:
            case -101:
            case -1:
                toFinish = true;
                int messageId = R.string.hint_network_disconnected_setting;
                DialogToasts.makeToastFromResource(getApplicationContext(), messageId, Toast.LENGTH_LONG).show();
                break;

            case -102:
                toFinish = true;
                messageId = R.string.nativecode_error_toast_request_send_failed;
                DialogToasts.makeToastFromResource(getApplicationContext(), messageId, Toast.LENGTH_LONG).show();
                break;
            case -100:
                toFinish = true;
                messageId = R.string.hint_network_disconnected_setting;
                DialogToasts.makeToastFromResource(getApplicationContext(), messageId, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }

        if (toFinish) {
            finish();
        } else {
            if (statusCode == 200) {
                // The status code is dropped from the reply bundle so that only the group data is
                // passed on to the info screen.
                data.remove(BaseExtras.STATUS_CODE_EXTRA);
                Intent intent = new Intent(PGFEOGroupJoinActivity.this, PGFEOGroupInfoActivity.class);
                intent.putExtras(data);
                startActivity(intent);
                finish();
            } else {
                // A non-200 code not matched above gets a message here: 404 means no group was
                // found for the code, and anything else, such as 500, falls through to the generic
                // server error.
                int messageId = -1;

                switch (statusCode) {

                    case 404:
                        messageId = R.string.hint_not_found_pgfeogroup_by_certificate_no;
                        break;

                    default:
                        messageId = R.string.dg_toast_server_error;
                        break;
                }

                DialogToasts.makeToastFromResource(getApplicationContext(), messageId, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * 证件号码处理
     *
     * @param number
     * @return 处理好的证件号码
     */
    private String handleCertificateNo(String number) {

        // Puts two spaces between characters, e.g. "1234" becomes "1  2  3  4"; an empty string
        // gives an empty result.
        StringBuilder certificateNo = new StringBuilder();

        int numberLength = number.length();
        for (int i = 0; i < numberLength; i++) {
            certificateNo.append(number.charAt(i));

            if (i < (numberLength - 1)) {
                certificateNo.append("  ");
            }
        }
        return certificateNo.toString();
    }

    private String getCertificateNo() {

        String certificateNo = null;

        // onKey only ever writes a single character into a field, so each field normally holds one
        // character or none.
        String no1 = mTextViewCertificateNo1.getText().toString().trim();
        String no2 = mTextViewCertificateNo2.getText().toString().trim();
        String no3 = mTextViewCertificateNo3.getText().toString().trim();
        String no4 = mTextViewCertificateNo4.getText().toString().trim();

        certificateNo = no1.concat(no2).concat(no3).concat(no4);

        // Example: fields "1", "2", "" and "4" join to "124", which has length 3, so null is
        // returned.
        if (certificateNo.length() != 4) {
            certificateNo = null;
        } else {
            handleCertificateNo(certificateNo);
        }

        return certificateNo;
    }

    /**
     * 数字键盘点击事件监听器
     */
    public class NumberOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

        /**
         * The delete code removes a character or steps back one field; any other code is written
         * as a character into the current field.
         */
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            /* 删除按钮 */
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                /* 如果当前操作的TextView内容不为空 */
                if (mOperTextView.length() > 0) {
                    /* 第四位的内容不删除 */
                    if (mOperTextView.getId() != R.id.tv_certificate_no4) {
                        /* 删除当前的内容 */
                        StringBuilder text = new StringBuilder(mOperTextView.getText());
                        // The field then becomes empty, so the next delete steps back instead.
                        text.deleteCharAt(text.length() - 1);
                        mOperTextView.setText(text.toString());
                    }
                } else {
                    // Delete on an empty field moves the cursor to the previous field and clears
                    // it in the same press, e.g. with "1", "2", "" and the cursor on the third
                    // field, one delete moves to the second field and clears "2".
                    int id = mOperTextView.getId();
                    // View ids are treated as consecutive integers ordered from the first field to
                    // the fourth; on the first field this delete does nothing.
                    if (id > R.id.tv_certificate_no1) {
                        id--;
                        /* 操作的当前View是否在有效范围内 */
                        if (id >= R.id.tv_certificate_no1 && id < R.id.tv_certificate_no4) {
                            mOperTextView = (TextView) findViewById(id);
                            mOperTextView.setText("");
                        }
                    }
                }
            } else {

                int id = mOperTextView.getId();

                /* 如果当前操作的TextView有内容 */
                if (mOperTextView.length() > 0) {
                    // A filled field moves the cursor to the next id; past the fourth field the
                    // key is dropped.
                    id++;
                    /* 并且存在于在有效的TextView例将操作TextView滚动到下一个 */
                    if (id >= R.id.tv_certificate_no1 && id <= R.id.tv_certificate_no4) {
                        mOperTextView = (TextView) findViewById(id);
                    } else {
                        return;
                    }
                }

                // Replaces the field's text with the key's character, e.g. code 55 is shown as
                // "7".
                mOperTextView.setText("" + (char) primaryCode);

                /* 输入第四位后自动查询 */
                if (mOperTextView.getId() == R.id.tv_certificate_no4) {
                    // Reaching the fourth field starts the search straight away, and the delete
                    // branch above never removes the fourth field's content.
                    searchPGroupInfo();
                }
            }
        }

        /**
         * 隐藏键盘
         */
        public void hideKeyboard() {
            // Visibility changes apply to the keyboard view only; the listener keeps no state of
            // its own.
            mKeyboardView.setVisibility(View.GONE);
        }

        /**
         * 显示键盘
         */
        public void showKeyboard() {
            mKeyboardView.setVisibility(View.VISIBLE);
        }

        /**
         * 是否显示键盘
         */
        public boolean isShowKeyboard() {
            return mKeyboardView.getVisibility() == View.VISIBLE;
        }

        /**
         * Only onKey acts; the remaining interface callbacks are empty.
         */
        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {

        }
    }

    public void searchPGFEOGroupInfo(String certificateNo, String location) {

        // The same action string is what onBaseActivityResult matches on to route the reply.
        Intent intent = new Intent(PGroupLogic.ACTION_PGFEO_SEARCH_PGFEOGROUP_INFO);

        intent.putExtra(GroupExtras.PGROUP_CERTIFICATENO, certificateNo);

        intent.putExtra(GroupExtras.PGROUP_LOCATION, location);

        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent response) {
                // The progress dialog opened in searchLocation is removed before the reply is
                // handled.
                removeDialog(DIALOG_PRGRESS);
                onBaseActivityResult(response);
            }
        });
    }

    public void searchLocation() {
        // The waiting dialog stays up across both the location fetch and the server request.
        showDialog(DIALOG_PRGRESS);

        LocationUtils.fetchLocation(new BaiduLocator.LocationCallback() {

            @Override
            public void onNotify(BDLocation location) {
                // A null location ends the flow with a failure toast and closes the activity
                // without a server request.
                if (location == null) {
                    DialogToasts.makeToastFromResource(getApplicationContext(), R.string.hint_search_location_fail,
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Longitude comes first, e.g. 116.4 and 39.9 give "116.4,39.9".
                    String addrStr = location.getLongitude() + "," + location.getLatitude();

                    searchPGFEOGroupInfo(mCertificateNo, addrStr);
                }
            }
        });
    }
}

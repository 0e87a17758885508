/*
 * Lets the signed-in user confirm, with an SMS code, that protection against logins from other
 * devices should be turned off. The layout is bound in onCreate, which then shows a masked mobile
 * number and disables the verify button until the code field has text. A tap on the button sends
 * the user id and the code as an action, and the callback routes the reply by whether the status
 * came from the server or from local request handling. On server status 200 the stored protection
 * flag is cleared, RESULT_CODE is returned to the caller and the screen closes.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;

public class AccountProtectionCloseSMSCodeVerifyActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE = 0;
    /**
     * Passed to setResult only after the server accepts the code, so the caller can tell a real
     * close from a back press.
     */
    public static final int RESULT_CODE = 1;
    private View mBtnVerifySmsCode;
    private EditText mEtSmsCode;
    private TextView mTvMobilenoHint;
    private TextView mTvVerifySmsCodeHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_protection_close_sms_code_verify);
        setTitle(R.string.account_protection_sms_code_page_title);
        findViews();
        setViews();
        setListener();
    }

    private void setViews() {
        // The error hint stays hidden here, and verifySmsCode hides it again before each attempt.
        mTvVerifySmsCodeHint.setVisibility(View.GONE);
        String mobile = Account2.getMobileNo();
        // A null number is treated as empty, so no masking is done and the hint shows an empty
        // number.
        if (null == mobile) {
            mobile = "";
        }
        // Mask the middle digits of the mobile number
        String mobile_len11 = mobile;
        if (!TextUtils.isEmpty(mobile_len11)) {
            // Keeps the first three and everything from index 9 on, for example 12345678901
            // becomes 123******01.
            String start = mobile.substring(0, 3);
            String end = mobile.substring(9);
            mobile_len11 = start + "******" + end;
        }

        mTvMobilenoHint.setText(getString(R.string.account_protection_sms_verify_mobile_no_hint, mobile_len11));
        // Starts disabled; SMSCodeLenTextWatcher enables it once the field holds at least one
        // character.
        mBtnVerifySmsCode.setEnabled(false);
    }

    private void setListener() {
        mBtnVerifySmsCode.setOnClickListener(this);
        mEtSmsCode.addTextChangedListener(new SMSCodeLenTextWatcher());
    }

    private void findViews() {
        mEtSmsCode = (EditText) findViewById(R.id.et_sms_code);
        mEtSmsCode.setInputType(InputType.TYPE_CLASS_PHONE);
        mBtnVerifySmsCode = findViewById(R.id.btn_verify_sms_code);
        mTvMobilenoHint = (TextView) findViewById(R.id.tv_mobileno_hint);
        mTvVerifySmsCodeHint = (TextView) findViewById(R.id.tv_verify_sms_code_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_sms_code:
                // The keyboard is hidden before the request so it does not cover the toast that
                // follows.
                NetworkUtil.hideKeyboard((Activity)this, null);
                verifySmsCode();
                break;
        }
    }

    private void verifySmsCode() {
        mTvVerifySmsCodeHint.setVisibility(View.GONE);
        // Re-checked on tap, so a toast is shown if the field is empty when the button is pressed.
        if (TextUtils.isEmpty(mEtSmsCode.getText().toString())) {
            DialogToasts.makeToast(getApplicationContext(), "短信验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_VERIFY_DIFF_MACHINE_CLOSE_STATUS");
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_ID", Account2.getUserId());
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_STRING_SMS_CODE", mEtSmsCode.getText().toString());
            sendAction(intent, new ActionCallback() {

                @Override
                public void callback(Intent intent) {
                    // A missing status gives -1, which reaches the default branch of
                    // handleNativeStatusCode.
                    int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    boolean isServerCode = intent.getBooleanExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_IS_SERVER_CODE", false);
                    // A missing server flag counts as false, so the reply is then treated as a
                    // local status.
                    if (!isServerCode) {
                        handleNativeStatusCode(statusCode, getApplicationContext());
                    } else {
                        handleVerifySmsStatusCode(statusCode);
                    }
                }
            });
        }
    }

    /**
     * Maps local request failures to toasts: -102 send failed, -100 no network, -400 server error;
     * any other code shows the no-network hint.
     */
    private void handleNativeStatusCode(int statusCode, Context context) {
        switch (statusCode)  {
            case -102:
                DialogToasts.makeToastFromResource(context, R.string.nativecode_error_toast_request_send_failed, Toast.LENGTH_LONG).show();
                break;
            case -100:
                DialogToasts.makeToastFromResource(context, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
                break;
            case -400:
                DialogToasts.makeToastFromResource(context, R.string.dg_toast_server_error, Toast.LENGTH_SHORT).show();
                break;
            default:    //未知的错误
                DialogToasts.makeToastFromResource(context, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Maps the server's reply: 200 clears the stored flag to 0 and closes with RESULT_CODE, 400
     * and 500 show a server error, 401 shows the wrong-code hint, and any other code shows nothing
     * and keeps the screen open.
     */
    private void handleVerifySmsStatusCode(int statusCode) {
        switch (statusCode) {
            case 200:
                PrinofenConfig.UserShareStore.putInt("diff_machine_login_status", 0);
                setResult(RESULT_CODE);
                finish();
                break;
            case 400:
            case 500:
                DialogToasts.makeToastFromResource(getApplicationContext(), R.string.dg_toast_server_error, Toast.LENGTH_SHORT).show();
                break;
            case 401:
                DialogToasts.makeToastFromResource(getApplicationContext(), R.string.account_protection_sms_code_error_hint, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private class SMSCodeLenTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field's own length rather than the Editable, so clearing the field
            // disables the button again.
            if (mEtSmsCode.length() > 0) {
                mBtnVerifySmsCode.setEnabled(true);
            } else {
                mBtnVerifySmsCode.setEnabled(false);
            }
        }
    }
}

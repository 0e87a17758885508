/*
 * Collects a mobile number from the user, normalizes and validates it, then asks the home-network
 * logic to send a join request for it through an intent passed to sendAction. The submit listener
 * strips a country prefix, checks the 11-digit remainder with isMobileNO, and only then builds the
 * intent carrying the account's own number and the destination number. The callback shows a toast
 * for success, failure or no server reply, and on code 200 sets applyFlag, which onStop reads to
 * close the screen with RESULT_OK.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.DebugLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JoinToHomeNetworkActivity extends BaseActivity {
    private EditText inputNumber;
    private Button clearBtn;
    private Button submitBtn;
    /**
     * Set to 1 only by the success branch of the join callback; while it stays 0, onStop does
     * nothing beyond the superclass call.
     */
    int applyFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.DEBUG) {
            DebugLog.log("JoinToHomeNetworkActivity-->onCreate");
        }
        setContentView(R.layout.activity_join_to_network);
        setTitle(R.string.activity_join_to_network_title);

        inputNumber = (EditText) findViewById(R.id.et_input_mobilnumber);
        clearBtn = (Button) findViewById(R.id.btn_clear);
        submitBtn = (Button) findViewById(R.id.button_submit);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cellphonenum = inputNumber.getText().toString();
                // Prefix handling, traced: "+8613812345678" has 14 characters, so the first three
                // are dropped, leaving "13812345678"; "8613812345678" has 13 and loses two. Any
                // other input must already be 11 characters, otherwise a toast is shown and the
                // value becomes null, so no request is sent and the second toast below is skipped.
                if (cellphonenum.startsWith("+") && cellphonenum.length() == 14) {
                    cellphonenum = (String) cellphonenum
                            .subSequence(3, cellphonenum.length());
                } else if (cellphonenum.startsWith("86") && cellphonenum.length() == 13) {
                    cellphonenum = (String) cellphonenum
                            .subSequence(2, cellphonenum.length());
                } else if (cellphonenum.length() != 11) {
                    DialogToasts.makeToast(JoinToHomeNetworkActivity.this,
                            "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    cellphonenum = null;
                }
                // Only a number passing isMobileNO is sent; an 11-character value that fails the
                // pattern, such as "12345678901", gets the same toast as a wrong length.
                if (cellphonenum != null && isMobileNO(cellphonenum)) {
                    Intent intent = new Intent(
                            "cn.com.prinofen.logic.HomeNetWorkLogic.ACTION_JN_APPLY_JOIN");
                    intent.putExtra("cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_MOBILE_ME",
                            Account2.getMobileNo());
                    intent.putExtra("cn.com.prinofen.logic.HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID",
                            cellphonenum);
                    sendAction(intent, new ActionCallback() {
                        @Override
                        public void callback(Intent response) {
                            // A missing server_response extra counts as false, which takes the
                            // no-reply branch.
                            boolean isServerResponse = response.getBooleanExtra(
                                    "server_response",
                                    false);
                            if (isServerResponse == true) {
                                // Any code other than 200, including the default 0 when the extra
                                // is absent, shows the failure toast and leaves applyFlag
                                // unchanged.
                                int code = response.getIntExtra(
                                        "cn.com.prinofen.logic.HomeNetWorkLogic.RES_HOMENETWORK_CODE", 0);
                                switch (code) {
                                    case 200:
                                        DialogToasts.makeToast(
                                                JoinToHomeNetworkActivity.this,
                                                "您的申请已发出，请耐心等待",
                                                Toast.LENGTH_LONG).show();
                                        // Marks success and sets RESULT_OK for the caller; onStop
                                        // then closes the screen.
                                        applyFlag = 1;
                                        JoinToHomeNetworkActivity.this.setResult(RESULT_OK);
                                        break;
                                    default:
                                        DialogToasts.makeToast(
                                                JoinToHomeNetworkActivity.this,
                                                "请求失败，请稍后再试",
                                                Toast.LENGTH_LONG).show();
                                        break;
                                }
                            } else {
                                DialogToasts.makeToast(JoinToHomeNetworkActivity.this,
                                        "联网超时，请重试",
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                } else if (cellphonenum != null) {
                    DialogToasts.makeToast(JoinToHomeNetworkActivity.this,
                            "请输入正确的手机号", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text lets the hint show again for a fresh entry.
                inputNumber.setText("");
                inputNumber.setHint(R.string.activity_join_tonetwork_edittext_hint);
            }
        });
    }

    /**
     * 判断手机号格式
     */
    public static boolean isMobileNO(String mobiles) {
        // The pattern accepts exactly 11 digits: 13 or 15 followed by any digit, or 187 to 189,
        // then eight more digits; matches() requires the whole string to fit, so "13812345678"
        // passes and "14812345678" does not.
        Pattern p = Pattern.compile("(13[0-9]|15[0-9]|18[7-9])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.DEBUG) {
            DebugLog.log("JoinToHomeNetworkActivity-->onResume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DebugLog.DEBUG) {
            DebugLog.log("JoinToHomeNetworkActivity-->onDestroy");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen closes only once it is stopped after a successful request; while it stays in
        // the foreground it remains open.
        if (applyFlag == 1) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }
}

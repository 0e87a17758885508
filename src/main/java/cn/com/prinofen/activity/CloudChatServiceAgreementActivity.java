/*
 * Shows the cloud chat service agreement text fetched through an action intent. onCreate builds
 * the receiver, shows a progress dialog and sends ACTION_GET_CLOUD_INFO; onResume registers the
 * receiver for that same action and onPause unregisters it. A reply with RESULT_CODE 200 puts its
 * content extra into the text view, while any other code, including the -1 used when the extra is
 * absent, shows a failure toast; both paths first dismiss the dialog.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;

public class CloudChatServiceAgreementActivity extends BaseActivity {

    private BroadcastReceiver mBroadcastReceiver;
    private IntentFilter mIntentFilter;
    private ProgressDialogF mProgressDialog;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.debugEnabled) {
            DebugLog.log("CloudChatServiceAgreementActivity-->onCreate");
        }
        setContentView(R.layout.activity_cloud_chat_agreement);
        setTitle(R.string.chat_service_agreement_activity_title);
        tv = (TextView)findViewById(R.id.tv_content);
        initBroadcastReceiver();
        showProgressDialog();
        sendAction(new Intent("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_GET_CLOUD_INFO"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.debugEnabled) {
            DebugLog.log("CloudChatServiceAgreementActivity-->onResume");
        }
        // A new filter is built on each resume, listening only for the reply to the request sent
        // in onCreate.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("cn.com.prinofen.logic.OpenCloudChatRecordLogic.ACTION_GET_CLOUD_INFO");

        AppReceivers.register(this, mBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still waiting for the reply before the activity is torn down.
        dismissProgressDialog();
        super.onDestroy();
        if (DebugLog.debugEnabled) {
            DebugLog.log("CloudChatServiceAgreementActivity-->onDestroy");
        }
    }

    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int resultCode = intent.getIntExtra("RESULT_CODE", -1);
                String content = intent.getStringExtra("content");
                dismissProgressDialog();
                if(resultCode == 200) {
                    tv.setText(content);
                } else {
                    DialogToasts.makeToast(CloudChatServiceAgreementActivity.this,"获取失败",Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Creates the dialog once, indeterminate and cancelable by the user, and sets the waiting
     * message again on every call.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(CloudChatServiceAgreementActivity.this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.setMessage(getString(R.string.progress_dispose_hint_waiting));
        mProgressDialog.show();
    }

    /**
     * Returns true only when a showing dialog was dismissed; the dialog object is kept for reuse.
     */
    private boolean dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

}

/*
 * Shows the mail conversation list and keeps its title bar in step with the enterprise email
 * binding. A receiver for bind and unbind broadcasts and onResume both rebuild the title's
 * right-hand view, which holds a settings icon only while an account is stored with a non-zero
 * status. On each start, a background thread reads the stored email settings. When the
 * ENTERPRISE_EMAIL flag is set, it posts a message to the main-thread handler, which shows a
 * dialog offering to rebind and clears the flag.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.view.PrinofenConversationTitleRightContextView;

public class MailActivity extends BaseConversationUiActivity {

    private ConversationAdapter conversationAdapter;

    /**
     * Message code handled by mHandler; the adapter built in getConversationAdapter is handed the
     * same handler.
     */
    public static final int PASSWORDERRORTIP = 1;

    private BroadcastReceiver mEmailReceiver;
    /**
     * Inserted into the email_over_tip text; getData resets it to empty during onCreate.
     */
    String emailName = "";

    public static final String TAG = "MailActivity";

    /**
     * openType and openWapUrl are refreshed from the store on every onStart by the background
     * thread; openType defaults to "0".
     */
    public String openType = "" ;
    public String openWapUrl = "" ;
    /**
     * Written by the onStart thread before it may post the tip message, then read by
     * showOverDialog on the main thread.
     */
    private String emailAccount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so the value is already in place while the base class
        // creates the activity.
        mTypeOfActivity = 7;
        super.onCreate(savedInstanceState);
        setTitle(getConversationTitle());
        getData();
        registerEmailReceiver();
    }

    private void getData() {
    emailName = "";
    }

    private void initView() {
        ImageView mImgSet = new ImageView(this);
        mImgSet.setImageResource(R.drawable.userinfo_header_set);
        mImgSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MailActivity.this, OrgEmailBindingActivity.class);
                MailActivity.this.startActivity(intent);
            }
        });
        requestWindowTitle(true, mImgSet);
    }

    private void registerEmailReceiver() {
        mEmailReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Unbinding clears the right-hand title view. Binding rebuilds it, which can still
                // yield null if the stored account or status is not set.
                if ("cn.com.prinofen.logic.OrgEmailLogic.ACTION_UNBIND_EMAIL".equals(action)) {
                    requestWindowTitle(false);
                } else if ("cn.com.prinofen.logic.OrgEmailLogic.ACTION_BIND_EMAIL".equals(action)) {
                    requestWindowTitle(true, onCreatePrinofenTitleRightContextView());
                } 
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.prinofen.logic.OrgEmailLogic.ACTION_BIND_EMAIL");
        filter.addAction("cn.com.prinofen.logic.OrgEmailLogic.ACTION_UNBIND_EMAIL");
        AppReceivers.register(this, mEmailReceiver, filter);
    }

    @Override
    protected String getConversationTitle() {
        return getString(R.string.email_title);
    }

    @Override
    protected CursorAdapter getConversationAdapter(Cursor c) {
        // The adapter gets mHandler, so any message it sends is handled by the same switch.
        conversationAdapter = new ConversationAdapter(this, c, mConversationListView,
                mMessageBodyClickListener, true, false);
        conversationAdapter.setHandler(mHandler);
        return conversationAdapter;
    }

    /**
     * Created on the main thread with its Looper, so handleMessage runs on the UI thread even when
     * the message comes from the onStart worker.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PASSWORDERRORTIP:
                // Acts only on a true Boolean. The flag is then written back as false, so the
                // dialog does not appear again on the next start unless the flag is set once more.
                if (msg.obj != null && (Boolean) msg.obj) {
                    showOverDialog();
                    PrinofenConfig.UserShareStore.putBoolean("ENTERPRISE_EMAIL", false);
                }
                break;

            default:
                break;
            }
        }
    };

    private void showOverDialog() {
        String mTips = getString(R.string.email_over_tip, emailName);
        // When an account is stored, the dialog text shows the account name on its first line,
        // above the tip.
        if (!TextUtils.isEmpty(emailAccount)) {
            mTips = emailAccount + "\n" + mTips;
        }
        AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
                this)
                .setTitle(R.string.title_kicked)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setMessage(mTips)
                .setPositiveButton(R.string.email_tip_pos, new DialogInterface.OnClickListener() {
                    
                    // The positive button opens the binding screen so the user can rebind; the
                    // negative button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent rebindEmailIntent = new Intent(MailActivity.this, OrgEmailBindingActivity.class);
                        startActivity(rebindEmailIntent);
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so returning from the binding screen shows the current account
        // state.
        requestWindowTitle(true, onCreatePrinofenTitleRightContextView());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The email receiver is registered in onCreate and released only here.
        if (mEmailReceiver != null) {
            unregisterReceiver(mEmailReceiver);
        }
    }
    @Override
    protected void onStart() {
        
        super.onStart();
        // 在后台线程读取邮箱配置，需要提示时交给主线程处理
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // The flag defaults to false, so no tip is posted when it was never stored.
                boolean isdelete = PrinofenConfig.UserShareStore.getBoolean3("ENTERPRISE_EMAIL", false);
                openType = PrinofenConfig.UserShareStore.getString("EMAIL_OPEN_TYPE", "0");
                openWapUrl = PrinofenConfig.UserShareStore.getString("EMAIL_WEB_URL", "");
                emailAccount = PrinofenConfig.UserShareStore.getString("EMAIL_ACCOUNT", null);
                PrinofenLog.logDebug("mail", "openType = " + openType + "openWapUrl = " + openWapUrl + "emailAccount = " + emailAccount);
            if (isdelete) {
                Message msg = new Message();
                msg.obj = isdelete;
                msg.what = PASSWORDERRORTIP;
                mHandler.sendMessage(msg);
            }
            }
        }).start();
        
    }

    @Override
    protected PrinofenConversationTitleRightContextView onCreatePrinofenTitleRightContextView() {
        // The builder runs before the checks, but the view is returned only when an account is
        // stored, non-empty, and EMAIL_STATUS is non-zero; otherwise null goes to the title.
        PrinofenConversationTitleRightContextView mContext = new PrinofenConversationTitleRightContextView.Builder(MailActivity.this).create();
        String account = PrinofenConfig.UserShareStore.getString("EMAIL_ACCOUNT", null);
        int status = PrinofenConfig.UserShareStore.getInt("EMAIL_STATUS", 0);
        if (account == null || account.isEmpty() || status == 0) {
            return null;
        }
        ImageView mImgSet = new ImageView(MailActivity.this);
        mImgSet.setImageResource(R.drawable.userinfo_header_set);
        mImgSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MailActivity.this, OrgEmailBindingActivity.class);
                MailActivity.this.startActivity(intent);
            }
        });
        mContext.addView(mImgSet);
        return mContext;
    }
    
}

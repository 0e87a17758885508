/*
 * Shows the address a registration email was sent to and offers two actions: opening the webmail
 * page that matches the address's domain, and asking the account manager to resend the email.
 * doInit reads the email, password and nickname extras and fills the domain table, and the resend
 * link passes those values back to the account manager. Interest in account-manager event 13 is
 * registered and removed through the base-class hooks, and onLogicEventUI shows a toast when that
 * event's response marks a resend. The dialog callbacks do nothing beyond the base behaviour.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.sdk.protocol.response.BuddyInfo2;

import java.util.Hashtable;

/**
 * send email页面
 */
public class SendEmailActivity extends BaseActivity implements View.OnClickListener, DialogCallback{
    private Button mLoginEmail;
    private TextView mReRegister;
    private TextView mEmailTextView;

    private String mEmail;
    private String mPass;
    private Hashtable mEmailTable = new Hashtable();
    
    private String mNickname;
    
    /**
     * Returns null when the suffix has no entry, which onClick reports with a toast.
     */
    private String getUrlByEmail(String emailSuffix){
        return (String)mEmailTable.get(emailSuffix);
    }
    
    private void initEmailTable(){
        // The table is filled only while it is empty, so later doInit calls leave it unchanged.
        if(mEmailTable.size() == 0){
            mEmailTable.put("@163.com", "http://mail.163.com/");
            mEmailTable.put("@126.com", "http://www.126.com/");
            mEmailTable.put("@yeah.net", "http://www.yeah.net/");
            mEmailTable.put("@188.com", "http://www.188.com/");
            mEmailTable.put("@qq.com", "https://mail.qq.com/");
            mEmailTable.put("@foxmail.com", "http://www.foxmail.com/");
            mEmailTable.put("@gmail.com", "https://mail.google.com/");
            mEmailTable.put("@yahoo.com.cn", "http://mail.cn.yahoo.com/");
            mEmailTable.put("@yahoo.cn", "http://mail.cn.yahoo.com/");
            mEmailTable.put("@hotmail.com", "http://www.hotmail.com/");
            mEmailTable.put("@live.com", "http://www.hotmail.com/");
            mEmailTable.put("@live.cn", "http://www.hotmail.com/");
            mEmailTable.put("@sina.com", "http://mail.sina.com.cn/");
            mEmailTable.put("@sina.cn", "http://mail.sina.com.cn/");
            mEmailTable.put("@tom.com", "http://mail.tom.com/");
            mEmailTable.put("@sohu.com", "http://mail.sohu.com/");
            mEmailTable.put("@sogou.com", "http://mail.sogou.com/");
            mEmailTable.put("@eyou.com", "http://www.eyou.com/");
            mEmailTable.put("@21cn.com", "http://mail.21cn.com/");
            mEmailTable.put("@263.net", "http://www.263.net/");
            mEmailTable.put("@139.com", "http://mail.10086.cn/");
            mEmailTable.put("@wo.com.cn", "http://mail.wo.com.cn/");
            mEmailTable.put("@189.cn", "http://www.189.cn/");
        }
    }
    
    @Override
    protected void addInterestedThing() {
        // Only event type 13 from the account manager reaches onLogicEventUI, until
        // deleteInterestedThing unregisters it.
        PortraitManager.getAccountManager().registerInterest(this, new int[] {13});
    }
    
    @Override
    protected void deleteInterestedThing() {
        PortraitManager.getAccountManager().unregisterInterest(this);
    }

    @Override
    public void doInit() {
        mLoginEmail.setOnClickListener(this);
        mReRegister.setOnClickListener(this);
        
        // A failure while reading the extras is logged and leaves the fields that were not yet
        // read as null.
        try{
            Intent intent = getIntent();
            mEmail = intent.getStringExtra("register_email");
            mPass = intent.getStringExtra("register_password");
            mNickname = intent.getStringExtra("register_nickname");
        } catch(Exception ex){
            Logger.error(ex.getMessage(), ex);
        }
        
        mEmailTextView.setText(mEmail);
        initEmailTable();
    }

    @Override
    public void doInitFindView() {
        mLoginEmail = (Button) findViewById(R.id.emailLogin);
        mReRegister = (TextView) findViewById(R.id.reRegister);//重新注册
        mEmailTextView =(TextView) findViewById(R.id.emailTextView);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_register_send_email;
    }

    @Override
    protected void onLogicEventUI(Object sender, int eventType, Object[] args) {
        // Events from any other sender are ignored.
        if(sender == PortraitManager.getAccountManager()){
            switch (eventType) {
                case 13:{
                    // args[0] is cast to BuddyInfo2, and the toast appears only when its
                    // "is_resend" value is exactly "true".
                    BuddyInfo2 response = (BuddyInfo2)args[0];
                    String isResend = (String)response.get("is_resend");
                    if(isResend != null && isResend.equals("true")){
                        ToastUtils.show(getString(R.string.register_resend_email), false);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //登录邮箱
            case R.id.emailLogin:
                String emailSuffix = mEmail.substring(mEmail.indexOf("@"));
                String url = getUrlByEmail(emailSuffix);
                if(url != null){
                    Intent startIntent = new Intent();  
                    startIntent.setAction(Intent.ACTION_VIEW);  
                    startIntent.setData(Uri.parse(url));  
                    startActivity(startIntent);
                } else {
                    ToastUtils.show(getString(R.string.register_turn_failed), true);
                }
                // The action is logged whether or not a page was opened.
                ActionLogger.log((byte) -22);
                break;
            case R.id.reRegister:{
                //重新发送注册邮件
                PortraitManager.getAccountManager().resendRegisterEmail(mEmail, mNickname, mPass, true);
                ActionLogger.log((byte) -23);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDialogInit(int dialogId, Dialog dialog, View view) {
        
    }
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        return super.onCreateDialog(dialogId);
    }

    @Override
    public void onNegativeButtonClick(int dialogId, Dialog dialog, View view) {
        
    }

    @Override
    public boolean onPositiveButtonClick(int dialogId, Dialog dialog, View view) {
        // Returns true for every dialog id.
        return true;
    }

    @Override
    public void onWarningDialogCancel(int dialogId) {
        super.onWarningDialogCancel(dialogId);
    }

    @Override
    public void onWarningDialogOK(int dialogId) {
    }
    
}

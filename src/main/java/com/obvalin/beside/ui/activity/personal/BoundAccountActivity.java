/*
 * Links the user's Weibo account through the Weibo SDK's single-sign-on flow. initEvn must run
 * before any click, because it creates the AuthInfo and SsoHandler the button uses. A click while
 * not bound starts authorize with an AuthListener. The SDK's result comes back through
 * onActivityResult, which hands it to the SsoHandler; the listener then stores a valid token and
 * marks the account bound.
 */
package com.obvalin.beside.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.utils.AccessTokenKeeper;
import com.obvalin.beside.utils.log.LogSystem;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/** 
 * 绑定第三方社交账号
 *
 */
public class BoundAccountActivity extends BaseActivity {

    private ImageButton mSinaBox;

    private AuthInfo mAuthInfo;

    private SsoHandler mSsoHandler;

    /** 微博的token信息，保存了要操作微博的token */
    private Oauth2AccessToken mAccessToken;

    /** 标识是否绑定微博账号*/
    private boolean isBoundWB = false;

    private final String tag = "BoundAccountActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.beside_activity_bind_layout);

        initEvn();
        initView();

        mSinaBox = (ImageButton) findViewById(R.id.WB_button);
        mSinaBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(tag, "mSinaBox onClick");
                // isBoundWB starts false for each new instance and is only set by a successful
                // authorization, so each fresh screen asks to authorize again.
                if (!isBoundWB) {
                    LogSystem.d(tag, "绑定账号");
                    mSsoHandler.authorize(new AuthListener());
                } else {
                    LogSystem.d(tag, "注销账号");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the SSO result would never reach AuthListener.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    private void initView() {
    }

    private void initEvn() {
        // mContext, assigned here, is what AuthListener uses for the toast and for saving the
        // token.
        mContext = this;
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "");
        mSsoHandler = new SsoHandler(BoundAccountActivity.this, mAuthInfo);// 当前activity接收Sso授权结果

    }

    /**
     * 微博认证授权回调类。
     * SSO 授权时，由 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后触发。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session is saved and sets isBoundWB; an invalid token is only logged,
            // and the account stays unbound.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                isBoundWB = true;
                Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
                Log.i(tag, "uid = " + mAccessToken.getUid());
            } else {
                Log.i(tag, "授权失败");
            }
        }

        /**
         * Cancellation and SDK errors are only logged; isBoundWB does not change.
         */
        @Override
        public void onCancel() {
            Log.i(tag, "授权取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.i(tag, "授权异常 :" + e.getMessage());
        }

    }

}

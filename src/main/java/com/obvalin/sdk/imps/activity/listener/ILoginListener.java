/*
 * Callbacks for a login's outcome: failure or success, each with ResponseArgs, or cancellation
 * with no arguments.
 */
package com.obvalin.sdk.imps.activity.listener;

import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;

/**
 * 登录
 */
public interface ILoginListener {
    public void onLoginFailed(ResponseArgs args);

    public void onLoginSuccess(ResponseArgs args);
    
    public void onLoginCancle();
}

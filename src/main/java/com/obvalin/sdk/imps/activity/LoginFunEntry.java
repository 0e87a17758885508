/*
 * Provides static entry points that save the app key in Account and StoreConfig, keep the caller's
 * listener in the shared loginListener field, and open either the full-screen or the half-screen
 * SMS-password login activity.
 */
package com.obvalin.sdk.imps.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.activity.listener.ILoginListener;
import com.obvalin.sdk.imps.store.StoreConfig;

public class LoginFunEntry {

    /**
     * 登陆回调接口
     */
    public static ILoginListener loginListener;

    /**
     * 全屏登录页面显示,使用短信密码验证码验证登录
     */
    public static void loginBySmsPwdFullScreen(Context context,String appkey,ILoginListener listener) {
        Account.setAppkey(appkey);
        StoreConfig.User.putString("USER_APPKEY", appkey);

        Log.i("LoginFuncEntry", "appkey:"+appkey);
        loginListener = listener;
        Intent intent = new Intent(context, LoginBySmsPwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * 半屏登录页面显示,使用短信密码验证码验证登录
     */
    public static void loginBySmsPwdHalfScreen(Context context, String appkey,ILoginListener listener) {
        Account.setAppkey(appkey);
        Log.i("LoginFuncEntry", "appkey:"+appkey);
        StoreConfig.User.putString("USER_APPKEY", appkey);
        // The listener is stored before startActivity so the activity can report to it; each call
        // replaces the previous listener.
        loginListener = listener;
        Intent intent = new Intent(context, LoginBySmsPwdHalfActivity.class);
        context.startActivity(intent);
    }

}

/*
 * Stand-in for the Weibo SDK's AuthInfo. It is a stand-in: the app's sign-in data.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}

package com.cmcc.aoe.sdk;

import android.content.Context;

/**
 * What an app using the push SDK is told: the result of its registration (0 and its token, or an
 * error code and null), the result of a post, pushed data, and the result of unregistering.
 * Error code 0 means success.
 */
public interface AoiCallback {

    void setContext(Context context);

    void onInit(int errorCode, String token);

    void onPostData(int errorCode, byte[] data);

    void onNotifyData(int errorCode, byte[] data);

    void onUnregister(int errorCode);
}

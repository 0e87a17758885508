package com.cmcc.aoe.sdk;

import android.content.Context;

/**
 * The callback of an app's second registration (a second app id served by the same app); the app
 * names its class in its manifest, and AoiSDK creates it.
 */
public interface AoiSecondCallback {

    void setContext(Context context);

    void onInit(int errorCode, String token);

    void onNotifyData(int errorCode, byte[] data);
}

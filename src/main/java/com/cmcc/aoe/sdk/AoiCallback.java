/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.sdk;

import android.content.Context;

public interface AoiCallback {

    void setContext(Context arg0);

    void onInit(int arg0, String arg1);

    void onPostData(int arg0, byte[] arg1);

    void onNotifyData(int arg0, byte[] arg1);

    void onUnregister(int arg0);
}

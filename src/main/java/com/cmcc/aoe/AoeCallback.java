package com.cmcc.aoe;

import android.content.Context;

import com.cmcc.aoe.sdk.AoiCallback;
import com.cmcc.aoe.util.Log;

/**
 * The app's push callback: it logs the results of registering, posting and unregistering, and the
 * pushed data.
 */
public class AoeCallback implements AoiCallback {

    private static final String TAG = "AoeCallback";

    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onInit(int errorCode, String token) {
        Log.i(TAG, "onInit errorCode=" + errorCode);
    }

    @Override
    public void onPostData(int errorCode, byte[] data) {
        Log.i(TAG, "onPostData errorCode=" + errorCode);
    }

    @Override
    public void onNotifyData(int errorCode, byte[] data) {
        Log.i(TAG, "onNotifyData errorCode=" + errorCode + " length=" + (data == null ? 0 : data.length));
    }

    @Override
    public void onUnregister(int errorCode) {
        Log.i(TAG, "onUnregister errorCode=" + errorCode);
    }
}

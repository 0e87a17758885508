package com.cmcc.sso.sdk.util;

import android.util.Log;

/**
 * Log output of the sign-in SDK, under one tag.
 */
public class LogUtil {

    private static final String TAG = "CMCC_SSO";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}

/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.util;

import android.content.Context;

public class NetworkUtil {

    public static void parseIdFromUri(String arg0) {
    }

    public static void clearSession(Context arg0) {
    }

    public static void clearCache(Context arg0) {
    }

    public static boolean isNetworkAvailable(Context arg0) {
        return false;
    }

    public static boolean isMobileNetwork(Context arg0) {
        return false;
    }
}

/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.push;

import android.content.Context;

public class PushUtil {
    public static final int PUSH_TYPE_PRIMARY = 22;
    public static final int PUSH_TYPE_SECONDARY = 160;

    public static String parseProperty(String arg0) {
        return "";
    }

    public static void handlePush(Context arg0, int arg1, String arg2, String arg3, String arg4, String arg5) {
    }
}

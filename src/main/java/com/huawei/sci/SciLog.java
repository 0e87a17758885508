package com.huawei.sci;

import android.util.Log;

/**
 * Log output of the SDK, written to Android's log. A third argument, when given, is appended to the
 * message (a Throwable as its stack trace).
 */
public class SciLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Object extra) {
        Log.d(tag, msg + describe(extra));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Object... extra) {
        StringBuilder sb = new StringBuilder(msg);
        if (extra != null) {
            for (Object o : extra) {
                sb.append(describe(o));
            }
        }
        Log.i(tag, sb.toString());
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Object extra) {
        Log.e(tag, msg + describe(extra));
    }

    private static String describe(Object extra) {
        if (extra instanceof Throwable) {
            return "\n" + Log.getStackTraceString((Throwable) extra);
        }
        return extra == null ? "" : " " + extra;
    }
}

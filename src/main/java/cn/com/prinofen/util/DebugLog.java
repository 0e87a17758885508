package cn.com.prinofen.util;

import cn.com.prinofen.PrinofenLog;

/**
 * Traces of the screens' life cycle ("LoginActivity-->onCreate"). The flags let callers skip
 * building a trace; whether a trace is written is up to PrinofenLog's debug mode. The flags and
 * the methods have several names, as their callers use them.
 */
public final class DebugLog {

    private static final String LOG_TAG = "DebugLog";

    public static final boolean enabled = true;
    public static final boolean TAG = enabled;
    public static final boolean DEBUG = enabled;
    public static final boolean debugEnabled = enabled;
    public static final boolean isDebug = enabled;
    public static final boolean debug = enabled;
    public static final boolean DEBUG_ENABLED = enabled;
    public static final boolean isDebugEnabled = enabled;

    private DebugLog() {
    }

    public static void log(String msg) {
        PrinofenLog.debug(LOG_TAG, msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void print(String tag, String msg) {
        PrinofenLog.debug(tag, msg);
    }

    public static void trace(String msg) {
        log(msg);
    }

    public static void enter(String msg) {
        log(msg);
    }

    public static void e(String msg) {
        PrinofenLog.error(LOG_TAG, msg);
    }
}

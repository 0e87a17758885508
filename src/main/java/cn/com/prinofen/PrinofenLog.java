package cn.com.prinofen;

import android.util.Log;

/**
 * The app's log. In debug mode (PrinofenConfig sets it from the "debug" resource) every line goes
 * to logcat; otherwise only warnings and errors do. Lines below WARN cost nothing outside debug
 * mode. flush() and close() are the points where the app ends its logging (logout, exit); logcat
 * keeps no buffer of its own, so they only mark that point in the log.
 */
public final class PrinofenLog {

    private static final String TAG = "PrinofenLog";

    private static volatile boolean debugMode;

    private PrinofenLog() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static boolean isEnabled() {
        return debugMode;
    }

    public static int verbose(String tag, String msg) {
        return verbose(tag, msg, null);
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return write(Log.VERBOSE, tag, msg, tr);
    }

    public static int debug(String tag, String msg) {
        return debug(tag, msg, null);
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return write(Log.DEBUG, tag, msg, tr);
    }

    public static int log(String tag, String msg) {
        return write(Log.DEBUG, tag, msg, null);
    }

    public static int log(String tag, String msg, Throwable tr) {
        return write(Log.DEBUG, tag, msg, tr);
    }

    public static int d(String tag, String msg) {
        return write(Log.DEBUG, tag, msg, null);
    }

    public static int a(String tag, String msg) {
        return write(Log.DEBUG, tag, msg, null);
    }

    public static int logDebug(String tag, String msg) {
        return write(Log.DEBUG, tag, msg, null);
    }

    public static int logDetail(String tag, String msg) {
        return write(Log.VERBOSE, tag, msg, null);
    }

    public static int print(String tag, String msg) {
        return write(Log.DEBUG, tag, msg, null);
    }

    public static int info(String tag, String msg) {
        return write(Log.INFO, tag, msg, null);
    }

    public static int i(String tag, String msg) {
        return write(Log.INFO, tag, msg, null);
    }

    public static int logInfo(String tag, String msg) {
        return write(Log.INFO, tag, msg, null);
    }

    public static int warn(String tag, String msg) {
        return write(Log.WARN, tag, msg, null);
    }

    public static int w(String tag, String msg) {
        return write(Log.WARN, tag, msg, null);
    }

    public static int error(String tag, String msg) {
        return write(Log.ERROR, tag, msg, null);
    }

    public static int error(String tag, String msg, Throwable tr) {
        return write(Log.ERROR, tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return write(Log.ERROR, tag, msg, null);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return write(Log.ERROR, tag, msg, tr);
    }

    public static int c(String tag, String msg) {
        return write(Log.ERROR, tag, msg, null);
    }

    public static int logError(String tag, String msg) {
        return write(Log.ERROR, tag, msg, null);
    }

    public static int logError(String tag, String msg, Throwable tr) {
        return write(Log.ERROR, tag, msg, tr);
    }

    public static int logException(String tag, String msg, Throwable tr) {
        return write(Log.ERROR, tag, msg, tr);
    }

    public static void flush() {
        write(Log.DEBUG, TAG, "flush", null);
    }

    public static void close() {
        write(Log.DEBUG, TAG, "close", null);
    }

    /**
     * Below WARN a line is logged only in debug mode. Returns what logcat returns, or -1 when the
     * line is dropped.
     */
    private static int write(int priority, String tag, String msg, Throwable tr) {
        if (!debugMode && priority < Log.WARN) {
            return -1;
        }
        if (msg == null) {
            msg = "null";
        }
        if (tr != null) {
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        return Log.println(priority, tag == null ? "" : tag, msg);
    }
}

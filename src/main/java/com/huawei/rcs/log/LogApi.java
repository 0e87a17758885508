/*
 * Static front that sends log lines to SciLog and log-file handling and uploads to UpLogApi. init
 * stores the context and initialises UpLogApi only when the context is non-null; a null context is
 * just logged. The e, i and d overloads pass tag, message and optional format arguments straight
 * to SciLog. Upload result codes and event names are exposed as constants for callers.
 */
package com.huawei.rcs.log;

import android.content.Context;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;

public class LogApi {
    public static final String EVENT_LOG_UPLOAD_REQUEST = "com.huawei.rcs.log.UPLOAD_REQUEST";
    public static final String EVENT_LOG_UPLOAD_RESULT = "com.huawei.rcs.log.UPLOAD_RESULT";
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_NET_UNAVAILABLE = 3;
    public static final int RESULT_SUCCESS = 900;
    public static final int RESULT_TIMEOUT = 2;
    private static final String TAG = LogApi.class.getSimpleName();
    public static final String PARAM_LOG_UPLOAD_RESULT = "upload_result";
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
    private static Context mContext = null;

    /**
     * A null context logs an error and returns, so mContext keeps its earlier value and
     * UpLogApi.initialApi is not called.
     */
    public static void init(Context ctx) {
        if (ctx != null) {
            mContext = ctx;
            UpLogApi.initialApi(ctx);
            return;
        }
        SciLog.e(TAG, "init(), ctx = null");
    }

    public static void e(String tag, String msg, Object... args) {
        SciLog.e(tag, msg, args);
    }

    public static void e(String tag, String msg) {
        SciLog.e(tag, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        SciLog.i(tag, msg, args);
    }

    public static void i(String tag, String msg) {
        SciLog.i(tag, msg);
    }

    public static void d(String tag, String msg, Object... args) {
        SciLog.d(tag, msg, args);
    }

    public static void d(String tag, String msg) {
        SciLog.d(tag, msg);
    }

    /**
     * Zero or negative sizes fall back to the default, so uploadLog(0) and uploadLog(-5) both
     * upload with a limit of 512000.
     */
    public static void uploadLog(int maxSize) {
        d(TAG, "uploadLog(), invoke uploadLog, maxSize = " + maxSize);
        if (maxSize <= 0) {
            // default upload size limit in bytes
            maxSize = 512000;
        }
        // Each call builds a fresh UpLogApi instance and passes it the limit as adjusted above.
        new UpLogApi().uploadLog(maxSize);
    }

    /**
     * Synchronized on the LogApi class, so concurrent callers run the copy one after another.
     */
    public static synchronized void copyLastLog() {
        UpLogApi.copyLastLog();
    }

    public static void setLogFilePath(String path) {
        UpLogApi.setCurrentLogPath(path);
    }

    public static void setLogFileCount(int count) {
        UpLogApi.setLogFileCount(count);
    }

    public static int setConfig(int majorType, int minorType, String value) {
        return 0;
    }

    public static String getConfig(int majorType, int minorType) {
        return null;
    }
}

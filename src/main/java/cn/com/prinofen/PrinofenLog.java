package cn.com.prinofen;

import android.util.Log;

import cn.com.prinofen.store.PrinofenConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. In debug mode (PrinofenConfig sets it from the "debug" resource) every line goes
 * to logcat and to a file under PrinofenConfig.getPublicDir(logDir); otherwise only warnings and
 * errors reach logcat and nothing is written to a file. flush() and close() act on that file.
 */
public final class PrinofenLog {

    private static final String FILE_NAME = "prinofen";

    private static volatile boolean debugMode;

    private static Writer writer;

    private PrinofenLog() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        if (!debug) {
            close();
        }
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

    /**
     * Writes pending lines of the log file to disk.
     */
    public static synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.w("PrinofenLog", "flush: " + e);
            }
        }
    }

    /**
     * Closes the log file; the next debug line opens it again.
     */
    public static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.w("PrinofenLog", "close: " + e);
            }
            writer = null;
        }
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
        int result = Log.println(priority, tag == null ? "" : tag, msg);
        if (debugMode) {
            appendToFile(priority, tag, msg);
        }
        return result;
    }

    private static synchronized void appendToFile(int priority, String tag, String msg) {
        try {
            if (writer == null) {
                File dir = PrinofenConfig.getPublicDir(PrinofenConfig.logDir);
                if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                    return;
                }
                writer = new FileWriter(new File(dir, FILE_NAME + PrinofenConfig.logExt), true);
            }
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + "VDIWEA".charAt(Math.max(0, priority - Log.VERBOSE)) + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            writer = null;
        }
    }
}

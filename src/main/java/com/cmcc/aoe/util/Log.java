package com.cmcc.aoe.util;

import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * <p>
 * <b>Description：</b> system log class. You should use this class instead of
 * android.util.log to record system log. Test, error and verbose messages are
 * also stored in a log file on the sdcard.
 * </p>
 */
public final class Log {

    public static final boolean DBG = true;
    private static final String LOG_FILE_NAME_PREFIX = "AOELog";
    private static final String LOG_FILE_DIR = "/.AOE";
    public static final boolean SDCARD_DBG = true;

    private static FileWriter writer = null; // FileWriter
    private static String writerDate = null; // date of the open log file
    private static final String TAG = "AOE";
    private static final String TAG_TEST = "AOE_TEST";

    private static Time time = new Time();// Time format object

    private Log() {

    }

    /**
     * initialize log system
     */
    public static void init() {

    }

    /**
     * Send an {@link android.util.Log#INFO} log message under the test tag and
     * write it to the log file.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void showTestInfo(String tag,String msg) {
            android.util.Log.i(TAG_TEST, format2(tag, msg));
            writeToFile(TAG_TEST, format2(tag, msg));
    }
    
    /**
     * Send a {@link android.util.Log#ERROR} log message and write it to the
     * log file.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void e(String tag,String msg) {
            android.util.Log.e(TAG, format2(tag, msg));
            writeToFile(TAG_TEST, format2(tag, msg));
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception.
     * The message is also written to the log file.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param throwable
     *            An exception to log
     */
    public static void e(String tag, String msg,
                         Throwable throwable) {
            android.util.Log.e(TAG, format2(tag, msg), throwable);
            writeToFile(TAG_TEST, format2(tag, msg));
    }

    /**
     * Send a {@link android.util.Log#WARN} log message
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if (DBG) {
            android.util.Log.w(TAG, format2(tag,
                    msg));
        }
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param throwable
     *            An exception to log
     */
    public static void w(String tag, String msg,
                         Throwable throwable) {
        if (DBG) {
            android.util.Log.w(TAG, format2(tag, msg),
                    throwable);
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if (DBG) {
            android.util.Log.i(TAG,
                    format2(tag, msg));
        }
    }

    /**
     * Send a {@link android.util.Log#INFO} log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param throwable
     *            An exception to log
     */
    public static void i(String tag, String msg,
                         Throwable throwable) {
        if (DBG) {
            android.util.Log.i(TAG, format2(tag, msg),
                    throwable);
        }
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void d(String tag, String msg) {
        if (DBG) {

            android.util.Log.d(TAG,
                    format2(tag, msg));
        }
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param throwable
     *            An exception to log
     */
    public static void d(String tag, String msg, Throwable throwable) {

        if (DBG) {
                android.util.Log.d(TAG, format2(tag, msg),
                        throwable);
        }
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message and write it to the
     * log file.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void v(String tag, String msg) {
        if (DBG) {
            android.util.Log.v(TAG,
                    format2(tag, msg));
            writeToFile(TAG, format2(tag, msg));
        }
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message and log the exception
     * . The message is also written to the log file.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param throwable
     *            An exception to log
     */
    public static void v(String tag, String msg, Throwable throwable) {
        if (DBG) {
            android.util.Log.v(TAG,
                    format2(tag, msg), throwable);
            writeToFile(TAG, format2(tag, msg));
        }
    }

    /**
     * format log content
     */
    private static String format2(String tag, String msg) {

        StringBuilder builder = new StringBuilder();
        builder.append(tag);
        builder.append("<---->");
        builder.append(msg);

        return builder.toString();
    }

    /**
     * write log to file
     *
     * @param tag tag written with the line
     * @param msg formatted message
     */
    private synchronized static void writeToFile(String tag, String msg) {
        try {
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            if (writer != null && !today.equals(writerDate)) {
                writer.close();
                writer = null;
            }
            if (writer == null && SDCARD_DBG) {
                String sdcardState = Environment.getExternalStorageState();
                File sdCardFile = Environment.MEDIA_REMOVED
                                .equals(sdcardState)
                        || Environment.MEDIA_UNMOUNTABLE
                                .equals(sdcardState)
                        || Environment.MEDIA_UNMOUNTED
                                .equals(sdcardState)
                        || Environment.MEDIA_MOUNTED_READ_ONLY
                                .equals(sdcardState) ? null : Environment
                        .getExternalStorageDirectory();
                if (sdCardFile != null) {
                    File logFileDir = new File(sdCardFile, LOG_FILE_DIR);

                    if (!logFileDir.exists())
                        logFileDir.mkdir();

                    File logFile = new File(sdCardFile, LOG_FILE_DIR + "/"
                            + LOG_FILE_NAME_PREFIX + "." + today + ".txt");

                    if (!logFile.exists()) {
                        // a new day's file: drop the oldest log files, keeping the last seven entries
                        File[] logFiles = logFileDir.listFiles();
                        Arrays.sort(logFiles);
                        for (int i = 0; i < logFiles.length - 7; i++) {
                            File f = logFiles[i];
                            if (f.getName().startsWith(LOG_FILE_NAME_PREFIX)) {
                                f.delete();
                            }
                        }
                        logFile.createNewFile();
                    }

                    writer = new FileWriter(logFile, true);
                    writerDate = today;
                }
            }

            if (writer != null) {
                time.setToNow();
                writer.write(time.format("%Y-%m-%d %H:%M:%S") + "==" + tag
                        + "==" + msg + "\n");
                writer.flush();
            }
        } catch (Exception e) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ef) {
            }
            writer = null;

            e.printStackTrace();
        }

    }

    @Override
    protected final void finalize() throws IOException {
        if (writer != null) {
            writer.close();
        }
    }
}

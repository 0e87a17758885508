package cn.com.prinofen.android.common.log;

import cn.com.prinofen.android.util.FLog;

/**
 * Log calls of the screens, written through {@link FLog} with the client's own tag unless one is given.
 */
public class Logger {

	private static final String TAG = "Prinofen";

	public static void log(String msg) {
		FLog.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		FLog.d(tag, msg);
	}

	public static void debug(String msg) {
		FLog.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		FLog.d(tag, msg);
	}

	public static void info(String msg) {
		FLog.i(msg);
	}

	public static void error(String tag, Exception e) {
		FLog.e(tag, e);
	}

	public static void logError(String tag, Exception e) {
		FLog.e(tag, e);
	}

	public static void flush() {
		FLog.flush();
	}

	/** Deletes what was logged so far, as on logout. */
	public static void clearLog() {
		FLog.clear();
	}
}

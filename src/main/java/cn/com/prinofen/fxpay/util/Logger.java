package cn.com.prinofen.fxpay.util;

import android.util.Log;

/**
 * Log output of Fxpay, under the tag "Fxpay".
 */
public class Logger {

	public static final String TAG = "Fxpay";

	private Logger() {
	}

	public static void t(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}

package cn.com.prinofen.connect.uni.util;

import android.text.TextUtils;

import cn.com.prinofen.connect.uni.error.ConnectException2;

/**
 * The text shown to the user for a failed request.
 */
public class ErrorMessages {

	/** The summary of the failure, or the given default when it has none. */
	public static String getMessage(ConnectException2 e, String defaultMessage) {
		if (e == null || TextUtils.isEmpty(e.getSummary())) {
			return defaultMessage;
		}
		return e.getSummary();
	}
}

package cn.com.prinofen.android.common;

import cn.com.prinofen.android.util.FLog;

/**
 * Records the user's actions for the usage statistics: each action is a code (a byte), written to
 * the client's log.
 */
public class ActionLogger {

	public static void log(byte action) {
		FLog.d("ActionLogger", "action " + action);
	}

	public static void logAction(byte action) {
		log(action);
	}

	public static void record(byte action) {
		log(action);
	}

}

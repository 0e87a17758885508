/*
 * Reads the telephony device id and releases a public static wake lock that nothing in this file
 * acquires.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

public final class DeviceHelper {

	public static PowerManager.WakeLock wakeLock;

	public static String getDeviceId2(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	/**
	 * The field is set to null only after release succeeds.
	 */
	public static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			try {
				wakeLock.release();
				wakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}

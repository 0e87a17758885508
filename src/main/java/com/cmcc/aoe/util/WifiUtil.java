/*
 * Wi-Fi helpers: releasing a process-wide static WifiLock, reading the Wi-Fi MAC address, and
 * testing whether the active network is Wi-Fi.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiUtil {
	
	/**
	 * Set outside this class; releaseWifiLock resets it to null only after a successful release.
	 */
	public static WifiManager.WifiLock wifiLock;

	/**
	 * 释放WifiLock
	 */
	public static void releaseWifiLock() {
		// A lock that exists but is not held is left in the field untouched.
		if (wifiLock != null) {
			Log.i("WifiUtil", "release wifi lock");
			if (wifiLock.isHeld()) {
				try {
					wifiLock.release();
					wifiLock = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getMacAddress(Context context) {
		@SuppressWarnings("static-access")
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Returns null when the Wi-Fi service or its connection info is unavailable.
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return wifiInfo != null ? wifiInfo.getMacAddress() : null;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo2(context);

		if (networkInfo != null && networkInfo.isConnected()) {
			// Compares the type name exactly with "WIFI". Any other type, or no connected active
			// network, gives false.
			return (networkInfo.getTypeName().equals("WIFI")) ? true : false;
		}

		return false;
	}
	
	private static NetworkInfo getActiveNetworkInfo2(Context context) {
		NetworkInfo info = null;
		// Any Throwable, including a missing ConnectivityManager, is logged and turned into a null
		// result.
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = manager.getActiveNetworkInfo();
		} catch (Throwable t) {
			Log.e("WifiUtil", "During getNetworkInfo exception occur: " + t.getLocalizedMessage());
		}
		return info;
	}
}

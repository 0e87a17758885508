/*
 * Answers connectivity questions through the system ConnectivityManager, taken from the
 * application Context held by AppContext. Most checks scan every NetworkInfo, or read the active
 * network or the one for a given type. isCmwap decides the cmwap case by looking for "cmwap" in a
 * network's extra info. startUseWifi and stopUseWifi share one static Wi-Fi lock and are used as a
 * pair.
 */
package cn.com.prinofen.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import cn.com.prinofen.android.common.AppContext;


/**
 * 网络连接工具
 */
public class NetUtil {

	private static WifiManager.WifiLock wifilock =null;

	private static Context getContext() {
		return AppContext.getContext();
	}

	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
	}

	public static void startUseWifi() {
		WifiManager wifimanager = (WifiManager) getContext().getSystemService(
				Context.WIFI_SERVICE);
		if (wifimanager != null) {
			// Each call creates a new lock and stores it in the shared field, so stopUseWifi
			// releases only the most recently created one.
			wifilock = wifimanager.createWifiLock(WifiManager.WIFI_MODE_FULL,
					"prinofen");
			if (wifilock != null)
				wifilock.acquire();
		}
	}

	public static void stopUseWifi() {
		if (wifilock != null && wifilock.isHeld())
			wifilock.release();
		// The field is cleared even when the lock was not held, so the next startUseWifi starts
		// from an empty field.
		wifilock = null;
	}

	public static void startUseWap() {
	}

	public static void stopUseWap() {
	}

	/**
	 * 当前cmwap是否连接上
	 */
	public static boolean isCmwapConnected() {
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo[] netInfos = cm.getAllNetworkInfo();
		if (netInfos != null) {
			for (NetworkInfo ni : netInfos) {
				if (ni.isConnected() && isCmwap(ni)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 仅仅是cmwap连接,isConnected和isCmwap 必须是只走一种且li联网
	 */
	public static boolean isCmwapConnectedOnly2() {
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo[] netInfos = cm.getAllNetworkInfo();
		boolean wapConnected = false;
		// Counts every connected network, cmwap or not; the result is true only when exactly one
		// network is connected.
		int isconnected = 0;
		if (netInfos != null) {
			for (NetworkInfo ni : netInfos) {
				if (ni.isConnected()) {
					if (!wapConnected && isCmwap(ni)) {
						wapConnected = true;
					}
					isconnected++;
				}
			}
		}
		// Example: with Wi-Fi and a cmwap mobile network both connected, wapConnected is true but
		// the count is 2, so the result is false.
		return wapConnected && (isconnected == 1);
	}

	/**
	 * 当前活动的网络连接是否为已连接的cmwap
	 */
	public static boolean isCmwapConnectedOnly() {
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isConnected() && isCmwap(ni);
		}else{
			return false;
		}
	}

	/**
	 * 当前是否可以使用cmwap通道访问网络：wifi未连接且移动网络以cmwap方式连接
	 */
	public static boolean canUseCmwap() {
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi takes priority: a connected Wi-Fi network makes this false whatever state the
		// mobile network is in.
		if (info == null || !info.isConnected()) {
			info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return info != null && info.isConnected() && isCmwap(info);
		}
		return false;
	}

	/**
	 * 除cmwap以外的其他网络是否连接（包含wifi,非cmwap拨号上网）
	 */
	public static boolean canUseNetExceptCmwap() {
		return isConnectedExceptCmwap();
	}

	/**
	 * 判断除了cmwap以外，其他网络方式是否可以使用
	 */
	public static boolean isConnectedExceptCmwap() {
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo[] netInfos = cm.getAllNetworkInfo();
		if (netInfos != null) {
			for (NetworkInfo ni : netInfos) {
				if (ni.isConnected() && !isCmwap(ni)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否有网络连接
	 */
	public static boolean isConnected() {
		ConnectivityManager cm = getConnectivityManager();
		NetworkInfo[] netInfos = cm.getAllNetworkInfo();
		if (netInfos != null) {
			for (NetworkInfo ni : netInfos) {
				if (ni.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断当前网络连接是否cmwap
	 */
	public static boolean isCmwap(NetworkInfo netInfo) {
		try {
			if (netInfo != null) {
				// If getExtraInfo returns null, toLowerCase throws and the catch below turns it
				// into false, so such a network counts as not cmwap.
				String extro = netInfo.getExtraInfo().toLowerCase();
				// This is a substring test on the lower-cased text, so extra info containing cmwap
				// in any letter case matches.
				if (extro.indexOf("cmwap") >= 0) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 返回当前连接类型的 APN 编号
	 */
	public static String getCurrentApnName(boolean onekey) {
		try {
			ConnectivityManager con = getConnectivityManager();
			NetworkInfo ni = con.getActiveNetworkInfo();
			if (ni != null) {
				// The result is "0" when there is no active network, when its type is neither
				// Wi-Fi nor mobile, or when a lookup throws; the other codes are as marked below.
				if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
					// WIFI
					return "1";
				} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
					if (isCmwap(ni)) {
						if (onekey) {
							// wap 方式一键登录
							return "4";
						} else {
							// 普通 wap 方式
							return "3";
						}
					} else {
						// 2G 3G 非wap方式
						return "2";
					}
				}
			}
		} catch (Exception e) {
			FLog.e("err", e);
		}
		return "0";
	}
}

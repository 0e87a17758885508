package cn.com.prinofen.android.util;

import android.content.Context;
import android.os.PowerManager;

import cn.com.prinofen.android.common.AppContext;


/**
 * 扩展 android 相关的一些功能的集合
 */
public class AndroidUtil {

	private static PowerManager.WakeLock wakeLock = null;

	private static Context getContext() {
		return AppContext.getContext();
	}

	/**
	 * Creates a new partial wake lock tagged PRINOFEN and acquires it, keeping it in the field so
	 * WakeRelease can release it.
	 */
	public static void WakeAquire() {
		PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PRINOFEN");
		wakeLock.acquire();
	}

	/**
	 * Releases only if still held, so a call without a prior WakeAquire does nothing.
	 */
	public static void WakeRelease() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}

}

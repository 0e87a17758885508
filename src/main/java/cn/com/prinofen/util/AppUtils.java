package cn.com.prinofen.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * State of the device that the app's services look at.
 */
public class AppUtils {

	/** Whether the screen is on (the device is interactive); false when it can't be told. */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}
}

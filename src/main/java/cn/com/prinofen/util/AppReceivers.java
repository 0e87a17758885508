package cn.com.prinofen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers for the app's own broadcasts, so that other apps' broadcasts don't reach them.
 */
public class AppReceivers {

	/** Signature permission that the app holds and other apps can't; declared in the manifest. */
	private static final String PERMISSION = "cn.com.prinofen.permission.APP_BROADCAST";

	/**
	 * Registers the receiver as not exported on API 33 and up; before that, where the flag is
	 * ignored, only senders holding {@link #PERMISSION} reach it.
	 */
	public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter, PERMISSION, null);
	}
}

package cn.com.prinofen.android.logic.config;

import android.app.Activity;

import cn.com.prinofen.android.core.Updater;

/**
 * The new version of the client that the server offers: whether there is one, and its download.
 */
public class ConversationSettings {

	public static boolean isUpdateAvailable() {
		return Updater.isUpdatable();
	}

	/** Downloads the new version; a forced update leaves the client when the download can't start. */
	public static void startUpdate(Activity activity, boolean forced) {
		Updater.updateMe(activity, forced);
	}
}

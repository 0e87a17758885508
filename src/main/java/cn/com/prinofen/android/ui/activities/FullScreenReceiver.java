package cn.com.prinofen.android.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The browser tab asks for the whole screen (AmsBrowserActivity's broadcast): the main screen's
 * title and navigation bar hide while AMS_TYPE_IS_FULL_SCREEN is true and show again when false.
 */
class FullScreenReceiver extends BroadcastReceiver {

	final MainActivityGroup activity;

	FullScreenReceiver(MainActivityGroup activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int visibility = intent.getBooleanExtra("AMS_TYPE_IS_FULL_SCREEN", false) ? View.GONE : View.VISIBLE;
		if (activity.customTitle != null) {
			activity.customTitle.setVisibility(visibility);
		}
		if (activity.mBottomLayout != null) {
			activity.mBottomLayout.setVisibility(visibility);
		}
	}
}

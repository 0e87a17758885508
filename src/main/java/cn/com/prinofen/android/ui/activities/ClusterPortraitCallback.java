package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.prinofen.android.interfaces.PortraitListener;

/**
 * Puts a portrait (a group's or a contact's) into the image views of the screen that asked for it
 * once the loader has it (on the main thread of that screen).
 */
class ClusterPortraitCallback implements PortraitListener {

	final Activity activity;

	final ImageView[] views;

	ClusterPortraitCallback(Activity activity, ImageView... views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public void onPortraitRefreshed(String uri, final Bitmap bitmap) {
		if (bitmap != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (ImageView view : views) {
						view.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}

package cn.com.prinofen.android.ui.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.prinofen.android.interfaces.PortraitListener;

/**
 * Puts a group's portrait into the image view that asked for it once the loader has it (on the
 * main thread of the chat screen).
 */
class ClusterPortraitCallback implements PortraitListener {

	final ConversationActivity activity;

	final ImageView view;

	ClusterPortraitCallback(ConversationActivity activity, ImageView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onPortraitRefreshed(String uri, final Bitmap bitmap) {
		if (bitmap != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.setImageBitmap(bitmap);
				}
			});
		}
	}
}

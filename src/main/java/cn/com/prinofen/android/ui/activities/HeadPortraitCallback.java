package cn.com.prinofen.android.ui.activities;

import android.graphics.Bitmap;

import cn.com.prinofen.android.interfaces.PortraitListener;

/**
 * Puts the portrait of the chat partner into the title of the chat screen once the loader has it
 * (on the main thread).
 */
class HeadPortraitCallback implements PortraitListener {

	final ConversationActivity activity;

	HeadPortraitCallback(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPortraitRefreshed(String uri, final Bitmap bitmap) {
		if (bitmap != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.mContactHead.setImageBitmap(bitmap);
				}
			});
		}
	}
}

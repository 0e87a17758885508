package cn.com.prinofen.android.ui.activities;

import android.graphics.Bitmap;

import cn.com.prinofen.android.interfaces.PortraitListener;

/**
 * Puts a cluster's portrait into the cluster details screen once the loader has it (on the main thread).
 */
class HeadIconCallback implements PortraitListener {

	final ClusterDetailinformationActivity activity;

	HeadIconCallback(ClusterDetailinformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPortraitRefreshed(String uri, final Bitmap bitmap) {
		if (bitmap != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.mClusterHeadIcon.setImageBitmap(bitmap);
				}
			});
		}
	}
}

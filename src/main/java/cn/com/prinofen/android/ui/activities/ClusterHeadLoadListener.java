package cn.com.prinofen.android.ui.activities;

import android.graphics.Bitmap;

import cn.com.prinofen.android.interfaces.PortraitListener;

/**
 * Puts a cluster's portrait into both portrait views of the cluster screen once the loader has it (on the main thread).
 */
class ClusterHeadLoadListener implements PortraitListener {

	final ClusterManagerActivity activity;

	ClusterHeadLoadListener(ClusterManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPortraitRefreshed(String uri, final Bitmap bitmap) {
		if (bitmap != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.mClusterheadPic.setImageBitmap(bitmap);
					activity.mClusterheadPicDetail.setImageBitmap(bitmap);
				}
			});
		}
	}
}

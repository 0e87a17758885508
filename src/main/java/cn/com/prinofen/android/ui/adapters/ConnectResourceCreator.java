package cn.com.prinofen.android.ui.adapters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.com.prinofen.android.logic.PortraitCallback;

/**
 * A group portrait that the group list asked for has arrived: the list is drawn again on the main
 * thread, and the row finds the portrait loaded.
 */
class ConnectResourceCreator implements PortraitCallback, Runnable {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	final ClusterListAdapter adapter;

	ConnectResourceCreator(ClusterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPortraitRefreshed(String uri, Bitmap bitmap) {
		HANDLER.removeCallbacks(this);
		HANDLER.post(this);
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}

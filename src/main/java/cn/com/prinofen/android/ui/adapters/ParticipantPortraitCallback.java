package cn.com.prinofen.android.ui.adapters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.com.prinofen.android.logic.PortraitCallback;

/**
 * A portrait that the list of participants asked for has arrived: the list is drawn again on the main
 * thread, and the row finds the portrait loaded.
 */
class ParticipantPortraitCallback implements PortraitCallback, Runnable {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	final ParticipantDetailsListAdapter adapter;

	ParticipantPortraitCallback(ParticipantDetailsListAdapter adapter) {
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

package cn.com.prinofen.android.ui.adapters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import cn.com.prinofen.android.logic.PortraitCallback;

/**
 * A portrait that a list (of contacts, recent contacts, participants or groups) asked for has arrived: the list is drawn again on the main
 * thread, and the row finds the portrait loaded.
 */
class ContactPortraitCallback implements PortraitCallback, Runnable {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	final Object adapter;

	ContactPortraitCallback(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	ContactPortraitCallback(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPortraitRefreshed(String uri, Bitmap bitmap) {
		HANDLER.removeCallbacks(this);
		HANDLER.post(this);
	}

	@Override
	public void run() {
		if (adapter instanceof BaseExpandableListAdapter) {
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		} else {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}
}

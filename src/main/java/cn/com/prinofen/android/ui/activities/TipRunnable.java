package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.R;

/**
 * Runs when a cluster search has had no answer for 10 seconds: the screen says that the search timed
 * out and lets the user search again; the late answer, should it still come, is dropped.
 */
class TipRunnable implements Runnable {

	final ClusterSearchListActivity activity;

	TipRunnable(ClusterSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isTriggerTip = true;
		activity.setListEmptyView(activity.getString(R.string.search_timeout));
		activity.mOk.setEnabled(true);
	}
}

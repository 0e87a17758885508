package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.R;

/**
 * Starts the sign-in animation once the sign-in screen has turned to it.
 */
class LoginAnimStarter implements Runnable {

	final LoginActivity activity;

	LoginAnimStarter(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mLoginAnimView.startLoading(activity.getString(R.string.str_loading));
	}
}

package cn.com.prinofen.android.ui.activities;

/**
 * After the guide, on a cmwap connection: the sign-in screen shows its form and signs in at once
 * with the phone's number.
 */
class LoginAfterGuideTask implements Runnable {

	final LoginActivity activity;

	LoginAfterGuideTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setViewStatus(LoginActivity.VIEW_LOGIN);
		activity.showLoginCmwapDialog();
	}
}

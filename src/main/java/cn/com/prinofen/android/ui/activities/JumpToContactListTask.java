package cn.com.prinofen.android.ui.activities;

/**
 * Runs after the sign-in screen has handed over to the main screen: its progress dialog and its
 * animation stop, so that nothing of it stays on the screen while it closes.
 */
class JumpToContactListTask implements Runnable {

	final LoginActivity activity;

	JumpToContactListTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.removeDialog(LoginActivity.DIALOG_LOGIN_ING);
		activity.setViewStatus(LoginActivity.VIEW_LOGIN);
	}
}

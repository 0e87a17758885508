package cn.com.prinofen.android.services;

import cn.com.prinofen.android.common.PreferenceHelper;

/**
 * Renews, at most once a week, the user's id with which the SMS service sends replies: it is taken
 * from the signed-in user and the time of the renewal is kept.
 */
class LoginTimeTask extends Thread {

	private final long time;

	LoginTimeTask(PrinofenSMSService service, long time) {
		super("LoginTimeTask");
		this.time = time;
	}

	@Override
	public void run() {
		String userId = PrinofenSMSService.getSmsUserId();
		if (userId.length() > 0) {
			PreferenceHelper.putString("m_user_id", userId);
			PreferenceHelper.putLong("login_time", time);
		}
	}
}

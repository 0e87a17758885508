package cn.com.prinofen.android.ui.activities;

import cn.com.prinofen.android.interfaces.UserInfoListener;

/**
 * OK of the dialog that edits the nickname and the mood phrase: the screen shows the new texts.
 */
class EditUserInfoListener implements UserInfoListener {

	final UserMessageSettingActivity activity;

	EditUserInfoListener(UserMessageSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserInfoOK(String name, String impresa) {
		activity.editUserInfoAccomplished(name, impresa);
	}
}

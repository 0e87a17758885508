package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.javacore.v11.common.Constants;

/**
 * The settings of the client and of the user: kept with the preferences, the user's details sent to
 * the server.
 *
 * Event 7: a buddy's setting failed and may be tried again (args: false, the buddy).
 */
public class SettingManager extends BaseManager {

	public static final int EVENT_SETTING_FAILED = 7;

	public void putBoolean(String key, boolean value) {
		PreferenceHelper.putBoolean(key, value);
	}

	public void setSetting(String key, boolean value) {
		putBoolean(key, value);
	}

	public boolean isAutoLogin() {
		return LocalConfig.isAutoLogin();
	}

	/**
	 * Whether the user is logged in; when it isn't and the caller doesn't only check, a login
	 * with the saved account starts, which the given retries may repeat.
	 */
	public boolean checkLogin(boolean onlyCheck, int retries) {
		if (PortraitManager.getLoginManager().isOnline()) {
			return true;
		}
		if (!onlyCheck && retries > 0 && isAutoLogin()) {
			PortraitManager.getLoginLogic().relogin();
		}
		return false;
	}

	public void updateUserInfo(String nickname, String mood, String sex, String birthday, String portrait,
			String region, String permission) {
		PortraitManager.getUserLogic().updateUserInfo(nickname, mood, sex, birthday, portrait, region, permission);
	}

	/** Sends the setting of the buddy again. */
	public void retrySetting(Object buddy) {
		String userId = cn.com.prinofen.android.model.ModelReader.readString(buddy, "getUserId", "getId");
		String permission = cn.com.prinofen.android.model.ModelReader.readString(buddy, "getPermission");
		Core.request(Constants.REQ_SET_CONTACT_INFO, "user id", userId, "permission", permission);
	}
}

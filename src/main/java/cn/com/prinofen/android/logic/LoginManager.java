package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.android.logic.presence.LoginState;
import cn.com.prinofen.android.logic.presence.PresenceStatus;

/**
 * The login of the user as the screens and the service see it, over the login logic that runs it
 * through the core (see impl.LoginLogic).
 */
public class LoginManager extends BaseManager {

	public boolean isOnline() {
		return LoginState.isOnline();
	}

	/** Logging in while a login runs, online after one succeeded, offline otherwise */
	public PresenceStatus getStatus() {
		return LoginState.getStatus();
	}

	/** Logs in the way the last login went: through CMWAP, or with the saved account and password. */
	public void login() {
		PortraitManager.getLoginLogic().relogin();
	}

	public void cancelLogin() {
		PortraitManager.getLoginLogic().cancelLogin();
	}

	/** Answers the security code of the login that asked for one. */
	public boolean submitVerifyCode(String code) {
		return PortraitManager.getLoginLogic().submitVerifyCode(code);
	}

	/** Whether the user lets the client show its notifications (on unless turned off) */
	public boolean isNotificationEnabled() {
		return AppSettings.getBoolean(AppSettings.KEY_NOTIFICATION, true);
	}

	/** Forgets the typed password and turns off auto login. */
	public void resetLoginInfo() {
		LocalConfig.setPassword("");
		LocalConfig.setAutoLogin(false);
	}
}

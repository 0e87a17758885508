package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.android.logic.presence.LoginState;
import cn.com.prinofen.android.logic.presence.PresenceStatus;

/**
 * The login of the user as the screens and the service see it, over the login logic that runs it
 * through the core (see impl.LoginLogic).
 *
 * Events, told by the login logic: 1 a login started, 3 the server asks for a security code (args:
 * its code; 420 when the last one was wrong), 5 the login succeeded.
 */
public class LoginManager extends BaseManager {

	public static final int EVENT_STARTED = 1;
	public static final int EVENT_SECURITY_CODE = 3;
	public static final int EVENT_SUCCESS = 5;

	/** The login logic tells its listeners' event here too, for the service. */
	public void onLoginEvent(int event, Object... args) {
		notifyListeners(event, args);
	}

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

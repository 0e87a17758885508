package cn.com.prinofen.android.logic.impl;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.android.logic.BaseManager;
import cn.com.prinofen.android.logic.LoginManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.data.SignedInUser;
import cn.com.prinofen.android.logic.presence.LoginState;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenEventListener;

/**
 * The login of the screens over the core's login chains (by account and password, or one key over
 * CMWAP): it starts, cancels and retries them and tells its listeners how they go.
 *
 * Events: 1 a login started, 2 it failed (args: the code, and the server's message when there is
 * one; -1 when the network failed), 4 it timed out or ran out of retries, 5 it succeeded, 7 it was
 * cancelled, 21 a security code was answered (args: "200" when it was sent), 22 the server asks for
 * a security code (args: its code).
 */
public class LoginLogic extends BaseManager implements cn.com.prinofen.android.logic.LoginLogic.LoginResultCallback,
		PrinofenEventListener {

	public static final int EVENT_STARTED = 1;
	public static final int EVENT_FAILED = 2;
	public static final int EVENT_TIMEOUT = 4;
	public static final int EVENT_SUCCESS = 5;
	public static final int EVENT_CANCELED = 7;
	public static final int EVENT_CODE_ANSWERED = 21;
	public static final int EVENT_SECURITY_CODE = 22;

	/** The code of a login that the network failed */
	public static final int CODE_NETWORK = -1;

	/** How long a login may take, and how often a step is tried again */
	private static final int TIMEOUT = 105000;
	private static final int RETRIES = 1;

	private cn.com.prinofen.android.logic.LoginLogic running;
	private boolean cmwap;
	private boolean infoRequested;
	private String loginUser;
	private boolean listening;

	/** The core's events after which the user is no longer logged in */
	private static final int[] OFFLINE_EVENTS = { 500, 501, 508, 600, 601 };

	/** Whether this build is a channel's build, which has no one key login */
	public static boolean isChannelVersion() {
		return false;
	}

	/** Logs in with the account and password, kept for the next login. */
	public void loginWifi(String username, String password) {
		LocalConfig.setUsername(username);
		LocalConfig.setPassword(password);
		LocalConfig.setLastLoginCmwap(false);
		cmwap = false;
		cn.com.prinofen.android.logic.LoginLogic login = cn.com.prinofen.android.logic.LoginLogic.getInstanceNormal();
		login.setUsername(username);
		login.setPassword(password);
		start(login);
	}

	public void login(String username, String password) {
		loginWifi(username, password);
	}

	/** Logs in over CMWAP by the phone's number. */
	public void oneKeyLogin() {
		LocalConfig.setLastLoginCmwap(true);
		cmwap = true;
		start(cn.com.prinofen.android.logic.LoginLogic.getInstanceOneKey());
	}

	/** Logs in again the way the last login went. */
	public void relogin() {
		if (LocalConfig.isLastLoginCmwap(false)) {
			oneKeyLogin();
		} else {
			loginWifi(LocalConfig.getUsername(), LocalConfig.getPassword());
		}
	}

	private void start(cn.com.prinofen.android.logic.LoginLogic login) {
		cancelLogin();
		if (!listening) {
			listening = true;
			AgentWraper.getAgent().addPrinofenStateListener(this);
		}
		running = login;
		login.setPresence(AgentWraper.getUserOnlineStatus(400));
		LoginState.setLoggingIn(true);
		notifyListeners(EVENT_STARTED);
		PortraitManager.getLoginManager().onLoginEvent(LoginManager.EVENT_STARTED);
		if (!login.startLogin(this, RETRIES, TIMEOUT)) {
			LoginState.setLoggingIn(false);
		}
	}

	public void cancelLogin() {
		if (running != null && running.isLogining()) {
			running.cancelLogin();
		}
	}

	/** Drops the login that ran, so that the next one starts afresh. */
	public void resetLogin() {
		cancelLogin();
		running = null;
		LoginState.setLoggingIn(false);
	}

	/**
	 * Answers the security code that the login asked for: the key of its picture and the code the
	 * user read from it, for the account typed.
	 */
	public void requestRandomPassword(String key, String code, String username) {
		LocalConfig.setUsername(username);
		boolean sent = running != null && running.sendSecurityCode(code);
		notifyListeners(EVENT_CODE_ANSWERED, sent ? "200" : "0");
	}

	/** Answers the security code that the server asked for, so that the login goes on. */
	public boolean submitVerifyCode(String code) {
		return running != null && running.sendSecurityCode(code);
	}

	public boolean isCmwapLogin() {
		return cmwap;
	}

	public boolean isLoggingIn() {
		return LoginState.isLoggingIn();
	}

	public boolean isSuccess() {
		return running != null && running.isSuccess();
	}

	/** Whether the last login succeeded and the core has not lost or left the server since */
	public boolean isOnline() {
		return LoginState.isOnline();
	}

	/** The core lost the server, or the user was logged out or unregistered (the service tells the user). */
	public void onPrinofenEvent(int event, Object data) {
		for (int offline : OFFLINE_EVENTS) {
			if (event == offline) {
				LoginState.setOnline(false);
			}
		}
		PortraitManager.getClientManager().onPrinofenEvent(event);
	}

	/** The user logged out: offline until the next login, and the screens no longer have the user. */
	public void loggedOut() {
		LoginState.setOnline(false);
		setConnection(null);
	}

	/** Hands the signed-in user on to the screens of this version (PrinofenApplication.getConnection()). */
	private static void setConnection(UserProperties user) {
		PrinofenApplication app = PrinofenApplication.getInstance();
		if (app != null) {
			app.setConnection(user);
		}
	}

	public boolean isConnected() {
		return isOnline();
	}

	public PresenceStatus getState() {
		return PortraitManager.getLoginManager().getStatus();
	}

	/** Forgets the account and password typed, and turns off auto login. */
	public void clearUserInfo() {
		LocalConfig.setUsername("");
		PortraitManager.getLoginManager().resetLoginInfo();
	}

	public void setLoginUser(String user) {
		loginUser = user;
	}

	public void setInfoRequested(boolean requested) {
		infoRequested = requested;
	}

	/**
	 * Readies the end of the client: a running login is cancelled, which the listeners hear as event
	 * 7 with the reason unless the caller forced the end. Returns whether the end is held up; it
	 * isn't, so the caller ends the client itself (AppLogic.exitClient) and closes its screens.
	 */
	public boolean tryExit(boolean force, int reason) {
		if (!force && isLoggingIn()) {
			notifyListeners(EVENT_CANCELED, Integer.valueOf(reason));
		}
		cancelLogin();
		return false;
	}

	public boolean onProgress(int step) {
		return true;
	}

	public void onFailedCanceled() {
		LoginState.setLoggingIn(false);
		notifyListeners(EVENT_CANCELED);
	}

	public void onFailedTimeout() {
		LoginState.setLoggingIn(false);
		notifyListeners(EVENT_TIMEOUT);
	}

	public void onFailedRetryOver() {
		LoginState.setLoggingIn(false);
		notifyListeners(EVENT_TIMEOUT);
	}

	public void onFailedNetwork() {
		LoginState.setLoggingIn(false);
		notifyListeners(EVENT_FAILED, Integer.valueOf(CODE_NETWORK));
	}

	public void onFailedResponse(int step, int respCode, String msg) {
		LoginState.setLoggingIn(false);
		notifyListeners(EVENT_FAILED, Integer.valueOf(respCode), msg);
	}

	public void onFailedUserProperty(int step, int respCode, String msg) {
		LoginState.setLoggingIn(false);
		notifyListeners(EVENT_FAILED, Integer.valueOf(respCode), msg);
	}

	public void onFailedNoRegister(int respCode) {
		LoginState.setLoggingIn(false);
		notifyListeners(EVENT_FAILED, Integer.valueOf(respCode));
	}

	public void onSuccess() {
		LoginState.setLoggingIn(false);
		LoginState.setOnline(true);
		LocalConfig.setAutoLogin(true);
		setConnection(new SignedInUser());
		PortraitManager.getUserLogic().onUserChanged();
		notifyListeners(EVENT_SUCCESS);
		PortraitManager.getLoginManager().onLoginEvent(LoginManager.EVENT_SUCCESS);
	}

	public void onSecurityCode(int respCode) {
		LoginState.setLoggingIn(false);
		notifyListeners(EVENT_SECURITY_CODE, Integer.valueOf(respCode));
		PortraitManager.getLoginManager().onLoginEvent(LoginManager.EVENT_SECURITY_CODE, Integer.valueOf(respCode));
	}
}

package cn.com.prinofen.android.logic.impl;

import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.android.logic.BaseManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenEventListener;

/**
 * The login of the screens over the core's login chains (by account and password, or one key over
 * CMWAP): it starts, cancels and retries them and tells its listeners how they go.
 *
 * Events: 1 a step of the login passed (args: the step), 2 the login succeeded, 4 it was cancelled,
 * 5 it timed out or ran out of retries, 6 the network failed, 8 the server refused it (step, code,
 * message), 10 the account is blocked (step, code, message), 11 the account is not registered (code),
 * 22 a security code is needed (code).
 */
public class LoginLogic extends BaseManager implements cn.com.prinofen.android.logic.LoginLogic.LoginResultCallback,
		PrinofenEventListener {

	public static final int EVENT_PROGRESS = 1;
	public static final int EVENT_SUCCESS = 2;
	public static final int EVENT_CANCELED = 4;
	public static final int EVENT_TIMEOUT = 5;
	public static final int EVENT_NETWORK = 6;
	public static final int EVENT_REFUSED = 8;
	public static final int EVENT_BLOCKED = 10;
	public static final int EVENT_NOT_REGISTERED = 11;
	public static final int EVENT_SECURITY_CODE = 22;

	/** How long a login may take, and how often a step is tried again */
	private static final int TIMEOUT = 105000;
	private static final int RETRIES = 1;

	private cn.com.prinofen.android.logic.LoginLogic running;
	private boolean cmwap;
	private boolean infoRequested;
	private String loginUser;
	private volatile boolean online;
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
		login.startLogin(this, RETRIES, TIMEOUT);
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
	}

	/** Asks the server for a new password sent to the user's phone, with the security code shown. */
	public void requestRandomPassword(String code, String key, String username) {
		LocalConfig.setUsername(username);
		if (running != null) {
			running.sendSecurityCode(code);
		}
	}

	/** Answers the security code that the server asked for, so that the login goes on. */
	public boolean submitVerifyCode(String code) {
		return running != null && running.sendSecurityCode(code);
	}

	public boolean isCmwapLogin() {
		return cmwap;
	}

	public boolean isLoggingIn() {
		return running != null && running.isLogining();
	}

	public boolean isSuccess() {
		return running != null && running.isSuccess();
	}

	/** Whether the last login succeeded and the core has not lost or left the server since */
	public boolean isOnline() {
		return online;
	}

	/** The core lost the server, or the user was logged out or unregistered. */
	public void onPrinofenEvent(int event, Object data) {
		for (int offline : OFFLINE_EVENTS) {
			if (event == offline) {
				online = false;
			}
		}
	}

	/** The user logged out: offline until the next login. */
	public void loggedOut() {
		online = false;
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

	public String getLoginUser() {
		return loginUser;
	}

	public void setInfoRequested(boolean requested) {
		infoRequested = requested;
	}

	public boolean isInfoRequested() {
		return infoRequested;
	}

	/**
	 * Ends the client unless a login runs and the caller asked to be warned of it: false then, and
	 * the listeners hear event 4 with the reason.
	 */
	public boolean tryExit(boolean force, int reason) {
		if (!force && isLoggingIn()) {
			notifyListeners(EVENT_CANCELED, Integer.valueOf(reason));
			return false;
		}
		cancelLogin();
		PortraitManager.getClientManager().exit();
		return true;
	}

	public boolean onProgress(int step) {
		notifyListeners(EVENT_PROGRESS, Integer.valueOf(step));
		return true;
	}

	public void onFailedCanceled() {
		notifyListeners(EVENT_CANCELED);
	}

	public void onFailedTimeout() {
		notifyListeners(EVENT_TIMEOUT);
	}

	public void onFailedRetryOver() {
		notifyListeners(EVENT_TIMEOUT);
	}

	public void onFailedNetwork() {
		notifyListeners(EVENT_NETWORK);
	}

	public void onFailedResponse(int step, int respCode, String msg) {
		notifyListeners(EVENT_REFUSED, Integer.valueOf(step), Integer.valueOf(respCode), msg);
	}

	public void onFailedUserProperty(int step, int respCode, String msg) {
		notifyListeners(EVENT_BLOCKED, Integer.valueOf(step), Integer.valueOf(respCode), msg);
	}

	public void onFailedNoRegister(int respCode) {
		notifyListeners(EVENT_NOT_REGISTERED, Integer.valueOf(respCode));
	}

	public void onSuccess() {
		online = true;
		LocalConfig.setAutoLogin(true);
		notifyListeners(EVENT_SUCCESS);
	}

	public void onSecurityCode(int respCode) {
		notifyListeners(EVENT_SECURITY_CODE, Integer.valueOf(respCode));
	}
}

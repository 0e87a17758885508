package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.AgentWraper;

/**
 * The client as a whole over the core: leaving it and logging in again.
 *
 * Event 2: the user logged out.
 */
public class ClientManager extends BaseManager {

	public static final int EVENT_LOGGED_OUT = 2;

	/** Logs out and ends the client's connection to the server. */
	public void exit() {
		PortraitManager.getLoginLogic().cancelLogin();
		PortraitManager.getLoginLogic().loggedOut();
		AgentWraper.exit();
	}

	public void relogin() {
		PortraitManager.getLoginManager().login();
	}
}

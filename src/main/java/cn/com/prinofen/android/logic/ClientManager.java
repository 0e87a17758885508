package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.javacore.v11.common.Constants;

/**
 * The client as a whole over the core: leaving it and logging in again.
 *
 * Events: 2 the user logged out, 6 the user's subscription ended, 8 the account was signed in on
 * another device.
 */
public class ClientManager extends BaseManager {

	public static final int EVENT_LOGGED_OUT = 2;
	public static final int EVENT_UNSUBSCRIBED = 6;
	public static final int EVENT_KICKED_OUT = 8;

	/** The core's events of the account (deregistered 500, unsubscribed 501) are told to the service. */
	public void onPrinofenEvent(int event) {
		if (event == Constants.PRINOFEN_EVENT_DEREGISTERED) {
			notifyListeners(EVENT_KICKED_OUT);
		} else if (event == Constants.PRINOFEN_EVENT_UNSUBSCRIBED) {
			notifyListeners(EVENT_UNSUBSCRIBED);
		}
	}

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

package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.AgentWraper;

/**
 * The session of the client as the main screen runs it: logging out, reconnecting and leaving.
 *
 * Events: 3 the user logged out, 14 the client reconnects.
 */
public class AppLogic extends BaseManager {

	public static final int EVENT_LOGGED_OUT = 3;
	public static final int EVENT_RECONNECT = 14;

	public void logout() {
		AgentWraper.logout(null);
		PortraitManager.getLoginLogic().loggedOut();
		notifyListeners(EVENT_LOGGED_OUT);
	}

	public void reconnect() {
		notifyListeners(EVENT_RECONNECT);
		PortraitManager.getLoginLogic().relogin();
	}

	public void exitClient() {
		PortraitManager.getClientManager().exit();
	}
}

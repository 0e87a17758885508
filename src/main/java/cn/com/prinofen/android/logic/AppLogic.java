package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.AgentWraper;

/**
 * The session of the client as the main screen runs it: logging out, reconnecting and leaving.
 *
 * Events: 14 the client reconnects. A logout is told by the client manager (its event 2), on which
 * the service opens the login screen.
 */
public class AppLogic extends BaseManager {

	public static final int EVENT_RECONNECT = 14;

	public void logout() {
		AgentWraper.logout(null);
		PortraitManager.getLoginLogic().loggedOut();
		PortraitManager.getClientManager().notifyListeners(ClientManager.EVENT_LOGGED_OUT);
	}

	public void reconnect() {
		notifyListeners(EVENT_RECONNECT);
		PortraitManager.getLoginLogic().relogin();
	}

	public void exitClient() {
		PortraitManager.getClientManager().exit();
	}
}

package cn.com.prinofen.android.logic;

/**
 * The entry to the logic managers of the screens and the service: one instance of each, made by
 * init() when the application starts and dropped by clear() when its services stop.
 */
public class PortraitManager {

	private static ClientManager clientManager;
	private static LoginManager loginManager;

	public static synchronized void init() {
		if (clientManager == null) {
			clientManager = new ClientManager();
			loginManager = new LoginManager();
		}
	}

	/** Drops the managers with their listeners; the next use makes new ones. */
	public static synchronized void clear() {
		clientManager = null;
		loginManager = null;
	}

	public static synchronized ClientManager getClientManager() {
		init();
		return clientManager;
	}

	public static synchronized LoginManager getLoginManager() {
		init();
		return loginManager;
	}
}

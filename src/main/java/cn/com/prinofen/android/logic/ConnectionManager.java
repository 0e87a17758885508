package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.LocalConfig;
import cn.com.prinofen.android.logic.presence.PresenceStatus;

/**
 * The connection of the client: whether it is logged in, and what the screen and the phone's start
 * mean for it (a screen turned off lets it keep the connection alive less often).
 */
public class ConnectionManager extends BaseManager {

	private boolean screenOn = true;

	public boolean isLoggedIn() {
		return PortraitManager.getLoginManager().isOnline();
	}

	public boolean isOnline() {
		return isLoggedIn();
	}

	public boolean isConnected() {
		return isLoggedIn();
	}

	public PresenceStatus getStatus() {
		return PortraitManager.getLoginManager().getStatus();
	}

	public void onScreenOff() {
		screenOn = false;
	}

	public void onScreenOn() {
		screenOn = true;
	}

	/** The phone has started: the user is logged in again when auto login is on. */
	public void onBootCompleted() {
		if (LocalConfig.isAutoLogin() && !isLoggedIn()) {
			PortraitManager.getLoginLogic().relogin();
		}
	}
}

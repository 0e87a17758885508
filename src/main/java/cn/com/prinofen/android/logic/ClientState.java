package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.activities.PrinofenActivityManager;
import cn.com.prinofen.android.core.Config;

/**
 * What the service needs to know of the client's state: the text of an update that the server
 * offers, and which screen to bring up after the user was logged in again.
 */
public class ClientState {

	/** The description of the new version that the server offers */
	public static String getUpdateInfo() {
		return Config.getNewVersionDesc();
	}

	/** Whether no screen of the client is in front */
	static boolean isInBackground() {
		return PrinofenActivityManager.getInstance().getCurrentActivity() == null;
	}

	/** The main screen is brought up when the user is logged in while no screen is in front. */
	public static boolean shouldOpenMainScreen() {
		return isInBackground() && PortraitManager.getLoginManager().isOnline();
	}

	/** The start screen is brought up when the user is not logged in while no screen is in front. */
	public static boolean shouldOpenStartScreen() {
		return isInBackground() && !PortraitManager.getLoginManager().isOnline();
	}
}

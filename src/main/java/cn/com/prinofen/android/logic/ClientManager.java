package cn.com.prinofen.android.logic;

import cn.com.prinofen.ftlb.core.LogicSet;

/**
 * The client as a whole over the core's LogicSet: leaving it and logging in again.
 */
public class ClientManager extends BaseManager {

	/** Logs out and ends the client; the core exits 3 seconds later even without an answer. */
	public void exit() {
		LogicSet.getLogicSet().quitPrinofen();
	}

	public void relogin() {
		PortraitManager.getLoginManager().login();
	}
}

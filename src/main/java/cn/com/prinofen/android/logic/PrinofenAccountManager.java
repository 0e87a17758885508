package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.interfaces.DialogCallback;

/**
 * The user's account: logging out and in again, and the email of a registration.
 *
 * Event 1: the account's details are known or were sent (args: what was sent).
 */
public class PrinofenAccountManager extends BaseManager {

	public static final int EVENT_ACCOUNT = 1;

	public static void logout() {
		AgentWraper.logout(null);
		PortraitManager.getLoginLogic().loggedOut();
	}

	public void relogin() {
		PortraitManager.getLoginLogic().relogin();
	}

	public void registerInterest(DialogCallback listener, int[] events) {
		addListener(listener, events);
	}

	public void unregisterInterest(DialogCallback listener) {
		removeListener(listener);
	}

	public void resendRegisterEmail(String email, String nickname, String password, boolean resend) {
		PortraitManager.getRegisterLogic().registerByEmail(email, nickname, password, resend);
		notifyListeners(EVENT_ACCOUNT, email);
	}
}

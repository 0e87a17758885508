package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.javacore.v11.common.Constants;

/**
 * The user's account: logging out and in again, closing the service, and the email of a
 * registration.
 *
 * Event 1: the account's details are known or were sent (args: what was sent).
 */
public class PrinofenAccountManager extends BaseManager {

	public static final int EVENT_ACCOUNT = 1;

	public static void logout() {
		AgentWraper.logout(null);
		PortraitManager.getLoginLogic().loggedOut();
	}

	/** Asks the core to close the user's service. */
	public static void unsubscribe() {
		Core.request(Constants.REQ_UNSUBSCRIBE_IIC);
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

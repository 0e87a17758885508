package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.ftlb.core.LogicSet;

/**
 * The client as the main screen and the receivers see it: its flags, the feedback of the user, and
 * the events that the receivers hand on to the screens.
 *
 * Events: 3 the feedback was sent (args: true), 14 the network changed (args: the reason).
 */
public class SystemLogic extends BaseManager {

	public static final int EVENT_FEEDBACK = 3;

	/** Keeps a flag of the client, such as whether the exit dialog shows. */
	public void saveFlag(String key, boolean value) {
		PreferenceHelper.putBoolean(key, value);
	}

	public void sendFeedback(String content) {
		LogicSet.getLogicSet().commitFeedback("", content);
		notifyListeners(EVENT_FEEDBACK, Boolean.TRUE);
	}

	public void submitFeedback(String content) {
		sendFeedback(content);
	}

	/** Hands an event of a receiver on to the screens. */
	public void dispatch(int event, Object[] args) {
		notifyListeners(event, args == null ? new Object[0] : args);
	}

	public void exit() {
		PortraitManager.getClientManager().exit();
	}

	/** The SMS service has stopped: the screens are told, as event 15. */
	public void onSmsServiceDestroyed() {
		notifyListeners(15);
	}
}

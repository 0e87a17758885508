package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.core.LogicSet;
import cn.com.prinofen.ftlb.model.Properties;

/**
 * The login of the user over the core's LogicSet; its state is read from the core's system state.
 */
public class LoginManager extends BaseManager {

	/** The core's system state once the login has succeeded. */
	private static final int STATE_ONLINE = 222;

	public boolean isOnline() {
		return LogicSet.getLogicSet().getSysState() == STATE_ONLINE;
	}

	/**
	 * Online after a successful login; logging in while the core starts (216), logs in (218, 220)
	 * or reconnects (228); offline otherwise (ready, failed, logged out or unregistered).
	 */
	public PresenceStatus getStatus() {
		switch (LogicSet.getLogicSet().getSysState()) {
		case STATE_ONLINE:
			return PresenceStatus.ONLINE;
		case 216:
		case 218:
		case 220:
		case 228:
			return PresenceStatus.LOGGING;
		default:
			return PresenceStatus.OFFLINE;
		}
	}

	/** Logs in the way the last login went: through CMWAP, or with the saved account and password. */
	public void login() {
		LogicSet logic = LogicSet.getLogicSet();
		Properties properties = logic.getProperties();
		if (properties.getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
			logic.loginByCMWAP();
		} else {
			logic.loginByWIFI(properties.getString(Properties.USER_ACCOUNT),
					properties.getString(Properties.USER_PASSWORD));
		}
	}

	/** Forgets the typed account and turns off auto login and the saved password. */
	public void resetLoginInfo() {
		LogicSet.getLogicSet().resetWifiAccountInfo();
	}
}

package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.model.Properties;

/**
 * Logs in again with what was used last time: through CMWAP with login(), otherwise with the saved
 * account and password.
 */
class Login {

	void invoke() {
		LogicSet logic = LogicSet.getLogicSet();
		Properties properties = logic.getProperties();
		if (properties.getInt(Properties.LOGIN_NET_ACCESS) == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
			logic.login();
		} else {
			logic.loginByWIFI(properties.getString(Properties.USER_ACCOUNT),
					properties.getString(Properties.USER_PASSWORD));
		}
	}
}

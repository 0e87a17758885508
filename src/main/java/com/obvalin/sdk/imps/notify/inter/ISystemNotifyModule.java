/*
 * Declares list and detail requests for system notices, each answering through an Action callback,
 * plus a broadcast action name.
 */
package com.obvalin.sdk.imps.notify.inter;

import com.obvalin.sdk.common.inter.Action;

public interface ISystemNotifyModule {

	public static final String BROADCAST_SYSTEM_NOTIFY = "com.obvalin.sdk.imps.notify.inter.BROADCAST_SYSTEM_NOTIFY";
	
	void getSystemNotifyList(Action<SystemNotifyListArgs> action);
	
	void getSystemNotifyDetail(long msgId, Action<SystemNotifyInfo> action);
}

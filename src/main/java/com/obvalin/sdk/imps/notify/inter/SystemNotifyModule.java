/*
 * Turns each notice request into an Intent with a fixed action string and passes it, with the
 * caller's callback, to the ICoreListener given to the constructor.
 */
package com.obvalin.sdk.imps.notify.inter;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.inter.ICoreListener;

public class SystemNotifyModule implements ISystemNotifyModule {

	private ICoreListener bindService;

	public SystemNotifyModule(ICoreListener bindService) {
		this.bindService = bindService;
	}

	@Override
	public void getSystemNotifyList(Action<SystemNotifyListArgs> action) {
		Intent intent = new Intent("com.obvalin.sdk.imps.notify.ACTION_GET_SYSTEM_LIST");
		bindService.process(intent, action);
	}

	@Override
	public void getSystemNotifyDetail(long msgId, Action<SystemNotifyInfo> action) {
		Intent intent = new Intent("com.obvalin.sdk.imps.notify.ACTION_GET_SYSTEM_DETAIL");
		// The message id travels as a long extra keyed by the action string itself.
		intent.putExtra("com.obvalin.sdk.imps.notify.ACTION_GET_SYSTEM_DETAIL", msgId);
		bindService.process(intent, action);
	}
}

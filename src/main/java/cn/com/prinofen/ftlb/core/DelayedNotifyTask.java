/*
 * Timer task that, when run, dispatches load event 71 through the given loader's logic set.
 */
package cn.com.prinofen.ftlb.core;

import java.util.TimerTask;

class DelayedNotifyTask extends TimerTask {
	private final LocalContactsLoader loader;

	DelayedNotifyTask(LocalContactsLoader lcl) {
		super();
		loader = lcl;
	}

	@Override
	public void run() {
		LogicSet.dispatchLoadEvent(loader.logic, 71, null );
    }
}

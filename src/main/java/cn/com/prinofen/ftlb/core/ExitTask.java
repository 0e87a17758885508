/*
 * Timer task that, when run, exits the main module of the given logic set.
 */
package cn.com.prinofen.ftlb.core;

import java.util.TimerTask;

class ExitTask extends TimerTask {
	private final LogicSet logic;

	ExitTask(LogicSet ls) {
		super();
		logic = ls;
	}

	@Override
	public void run() {
		LogicSet.getMainModule(logic).exit();
    }
}

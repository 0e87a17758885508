/*
 * Timer task that, unless the system state is already 217, asks the logic module to close the
 * socket with the subjective-unregister flag set and sets the next login state to 217.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.Action;

import java.util.TimerTask;

class UnregisterTimeoutTask extends TimerTask {
	private final LogicSet logic;

	UnregisterTimeoutTask(LogicSet ls) {
		super();
		logic = ls;
	}

	@Override
	public void run() {
		if (SysVariable.sysState != 217) {
			Action closeSocket = new Action(Action.TYPE_CLOSE_SOCKET);
			closeSocket.addParameter(" is Subjective unreg", new Boolean(true));
			LogicSet.getLogicModule(logic).executeAction(closeSocket);
			SysVariable.nextLoginState = 217;
		}
	}
}

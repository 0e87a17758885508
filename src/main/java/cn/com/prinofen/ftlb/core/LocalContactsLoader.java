/*
 * Background thread that preloads data sets 0 and 14, resets each loaded contact's state to 0, and
 * loads system constants from the nav_config entry when it exists. It then records the end time on
 * the logic set and dispatches load event 71 no sooner than two seconds after
 * readLocalContactsStart.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.model.ApplicationException;
import cn.com.prinofen.ftlb.model.BaseDataElement;
import cn.com.prinofen.ftlb.model.Contact;
import cn.com.prinofen.ftlb.model.Nav;

import java.util.Timer;
import java.util.TimerTask;

class LocalContactsLoader extends Thread {
	final LogicSet logic;

	LocalContactsLoader(LogicSet ls) {
		super();
		logic = ls;
	}

	@Override
	public void run() {
		try {
			LogicSet.getLogicModule(logic).preReadingData(0);
			BaseDataElement[] cts = LogicSet.getLogicModule(logic).getDataContainer().
				getBaseDataElements(null, 0);
			if(cts != null){
				for(int i =0; i<cts.length; i++){
					((Contact)cts[i]).setStata(0);
				}
			}

			LogicSet.getLogicModule(logic).preReadingData(14);

			BaseDataElement bde = LogicSet.getLogicModule(logic).
				getDataContainer().
				getBaseDataElement("nav_config", 14);
			Nav sysNAV = (Nav)bde;
			if(sysNAV!=null){
				ServerMsgParser.loadNAVSysConstants(sysNAV);
			}
		} catch (ApplicationException e) {
			e.printStackTrace();
		} finally {
			logic.readLocalContactsEnd = System.currentTimeMillis();
		}
		// Notify no earlier than two seconds after loading started
		long remainTime = 2000 - ( logic.readLocalContactsEnd - logic.readLocalContactsStart );
		// Example: if loading took 500 ms, remainTime is 1500, so the event fires from a one-shot
		// Timer 1500 ms later.
		if ( remainTime > 0 ) {
			final Timer delayNotify = new Timer();
			final TimerTask notifyTask = new DelayedNotifyTask(this);
			delayNotify.schedule( new TimerTask() {
				@Override
				public void run() {
					try {
						notifyTask.run();
					} finally {
						// Cancelling this one-use Timer after its single run ends its thread.
						delayNotify.cancel();
					}
				}
			}, remainTime );
		}else
			LogicSet.dispatchLoadEvent(logic, 71, null );
	}
}

/*
 * Timer task whose only action on each run is setting the shared SysVariable.isCanNotifyOnlineTip
 * flag back to true.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.core.comm.SysVariable;

import java.util.TimerTask;

class OnlineTipResetTask extends TimerTask {
    private final CoreModule coreModule;

    OnlineTipResetTask(CoreModule module) {
        super();
        coreModule = module;
    }

    public void run() {
        SysVariable.isCanNotifyOnlineTip = true;
    }
}

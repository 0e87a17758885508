/*
 * Timer task for one reconnection attempt on a CoreModule. Each run that goes ahead closes the
 * current connection and raises the module's attempt counter, then either logs in again or gives
 * up once the counter reaches 3. Giving up resets the wait flag, the counter and the queued
 * requests, and tells data listeners and the upper platform that reconnection failed. The login
 * route depends on the stored LOGIN_NET_ACCESS property: the cmwap value uses login(), and any
 * other value uses loginByWIFI with the stored account and password.
 */
package cn.com.prinofen.ftlb.core;

import cn.com.prinofen.ftlb.common.Logger;
import cn.com.prinofen.ftlb.common.SysConstants;
import cn.com.prinofen.ftlb.core.comm.SysVariable;
import cn.com.prinofen.ftlb.model.ComplexResult;
import cn.com.prinofen.ftlb.model.Properties;

import java.util.TimerTask;

class ReconnectionTask extends TimerTask {
    private final CoreModule coreModule;

    ReconnectionTask(CoreModule module) {
        super();
        coreModule = module;
    }

    public void run() {
        // super.getClass() returns the runtime class, ReconnectionTask, the same as getClass().
        Logger.log(super.getClass(), (new StringBuffer())
                .append("-----apn is error :")
                .append(((RequestDispatch) coreModule.m_superHandler)
                        .getNetworkModule().isApnError()).toString());
        // The counter is raised after this, so when the attempt goes ahead an APN error makes it 4
        // and the run takes the failure branch at once.
        if (((RequestDispatch) coreModule.m_superHandler).getNetworkModule()
                .isApnError()) {
            // On an APN error the attempt count is set to 3, the same limit that ends
            // retrying below.
            CoreModule.setReconnectionTime(coreModule, 3);
        }
        SysVariable.nextLoginState = 217;
        SysVariable.isReConnection = true;
        // The wait flag stops a run from starting while another attempt is in progress. It
        // is set before the attempt and cleared on both branches.
        if (CoreModule.isWaitReconnection(coreModule) == false) {
            CoreModule.setWaitReconnection(coreModule, true);
            CoreModule.closeConnectionForReconnection(coreModule);
            SysVariable.isReConnection = true;
            CoreModule.incrementReconnectionTime(coreModule);
            Logger.log(super.getClass(),
                    (new StringBuffer())
                            .append("--------- call reconnection time:")
                            .append(CoreModule.getReconnectionTime(coreModule))
                            .toString());
            Logger.log(
                    super.getClass(),
                    (new StringBuffer())
                            .append("--------- sys state is reconnection:")
                            .append(SysVariable.sysState != 228).toString());
            // Counting from 0, runs one and two reach 1 and 2 and log in again, and run three
            // reaches 3 and fails, unless an APN error has already forced the count up.
            if (CoreModule.getReconnectionTime(coreModule) >= 3) {
                CoreModule.setWaitReconnection(coreModule, false);
                SysVariable.isReConnection = false;
                coreModule.handleReConnectionFaild(null, false);
                Logger.log(super.getClass(), "--------- notify to ready view:");
                coreModule.setState(217);
                coreModule.notifyDataListenerDirectly(null, 50, 217, "\u7F51\u7EDC\u6545\u969C\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55");
                ComplexResult reconnectResult = coreModule
                        .setComplexResult(false, "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25");
                coreModule.notifyDataListenerDirectly(null, 60, 237,
                        reconnectResult);
                // Resetting to 0 gives a later reconnection cycle three fresh attempts.
                CoreModule.setReconnectionTime(coreModule, 0);
                coreModule.socketStopIsSubjective = false;
                CoreModule.getRequestManageThread(coreModule).removeAllRequest();
                coreModule.notifyUpperPlatform(null, 50, 268,
                        "\u7F51\u7EDC\u6545\u969C\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55");
            } else {
                // The flag is cleared before login is called, so another run can begin a new
                // attempt even before this login call returns.
                CoreModule.setWaitReconnection(coreModule, false);
                Logger.log(super.getClass(), (new StringBuffer()).append("--------- reconnection time:").append(CoreModule.getReconnectionTime(coreModule)).toString());
                int accessMethod =
                        LogicSet.getLogicSet().getProperties()
                                .getInt(Properties.LOGIN_NET_ACCESS);
                // Any stored value other than SysConstants.LOGIN_NET_ACCESS_CMWAP takes the Wi-Fi
                // login path.
                if (accessMethod == SysConstants.LOGIN_NET_ACCESS_CMWAP) {
                    LogicSet.getLogicSet().login();
                } else {
                    String userAccount =
                            LogicSet.getLogicSet().getProperties()
                                    .getString(Properties.USER_ACCOUNT);
                    String password =
                            LogicSet.getLogicSet().getProperties()
                                    .getString(Properties.USER_PASSWORD);
                    LogicSet.getLogicSet().loginByWIFI(userAccount, password);
                }
            }
        }
    }
}

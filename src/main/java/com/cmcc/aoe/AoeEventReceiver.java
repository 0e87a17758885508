/*
 * Turns system and app broadcasts into state changes on the shared AoeDataHub connection and into
 * actions on the owning AoeService's handler, push client and long-connection client. Connectivity
 * changes are passed through the service handler. Wakeup, timeout and alarm broadcasts either
 * change the connection state directly or cancel the matching alarm. Gateway registrations are
 * tracked per app id in GatewayRegistry, and the timeout broadcasts remove that entry before
 * moving the state to AOI_GW_REG_TIMEOUT. The client fields on the service may be null and are
 * checked before use.
 */
package com.cmcc.aoe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cmcc.aoe.business.ScheduledTasks;
import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoiGwInfo;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil;
import com.cmcc.aoe.util.ServiceUtil;

final class AoeEventReceiver extends BroadcastReceiver {

    /**
     * Owning service. Every branch reads its handler, context or clients, so the receiver keeps no
     * state of its own.
     */
    final AoeService service;

    AoeEventReceiver(AoeService service0) {
        super();
        service = service0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // When the stored network state is "n" and the init flag reads 0, the broadcast is dropped
        // after a log line. Otherwise each action string below is tested in turn as a separate if.
        if ("n".equals(ServiceUtil.getAoeNetworkState(context))
                && AoiPushSetting.readAoiInit(context) == 0) {
            Log.showTestInfo("AoeService", "Network state");
        } else {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Once receivers are registered, any queued what=0 message is removed before a new
                // one is sent at once, so a burst of connectivity broadcasts collapses into one
                // network check. Before that point, the check is posted with a 10000 ms (10 s)
                // delay.
                if (service.receiverRegistered) {
                    service.handler.removeMessages(0);
                    service.handler.sendEmptyMessage(0);
                } else {
                    Log.showTestInfo("AoeService", "net is change, sleep is start...");
                    service.handler.sendEmptyMessageDelayed(0, 10000);
                }
            }
            // 收到应用安装或用户解锁的广播
            if ("com.leadtone.aoe.package.connect".equals(action)
                    || "com.leadtone.aoe.user.present.connect".equals(action)) {

                Log.showTestInfo("AoeService", "Package add or User present");

                // An open data connection is left alone. Any other state is pushed to
                // NETWORK_AVAILABLE.
                if (AoeDataHub.instance.getConnection().getState() != ConnectionState.AOI_GW_DATA_CONNECTION_OPEN) {
                    AoeDataHub.instance.changeState(ConnectionState.NETWORK_AVAILABLE);
                }

            }
            if ("com.leadtone.aoe.sms.reconnection".equals(action)) {
                if (AoeDataHub.instance.getConnection().getState() == ConnectionState.AOI_GW_DATA_CONNECTION_OPEN) {
                    Log.showTestInfo("SMSWakeupReceiver",
                                     "prepare to write wakeup time to report...");
                }
                // 判断是否存在gw信息
                AoiGwInfo gwInfo = AoiPushSetting.readAoiGwInfo(service.context);
                String ip = gwInfo.ip;
                String port = gwInfo.port;
                // The wakeup acts only when the gateway ip, the port and the passkey have all been
                // stored.
                if (ip != null && port != null && AoiPushSetting.readAoiGwPasskey(service.context) != null) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        Log.showTestInfo("AoeService", "SMS wakup on Receiver good network");
                        // While a registration is in progress, the wakeup is ignored and that
                        // attempt is not disturbed.
                        if (AoeDataHub.instance.getConnection().getState() == ConnectionState.AOI_GW_REGING) {
                            return;
                        }
                        // Setting NETWORK_NOT_AVAILABLE and then NETWORK_AVAILABLE makes the hub
                        // pass through a down-then-up transition, even when it already considers
                        // the network up.
                        AoeDataHub.instance.changeState(ConnectionState.NETWORK_NOT_AVAILABLE);
                        AoeDataHub.instance.changeState(ConnectionState.NETWORK_AVAILABLE);
                    } else {
                        Log.showTestInfo("AoeService", "SMS wakup on Receiver has not network");
                    }
                }
            }
            if ("com.leadtone.aoe.nocard.sleep.closed".equals(action)) {
                if (service.pushClient != null) {
                    service.pushClient.cancelNoCardAlarm();
                }
            }
            // 心跳超时
            if ("com.leadtone.aoe.prod.wakeupsys.timeout".equals(action)) {
                String aoeappid = intent.getStringExtra("com.leadtone.aoe.prod.wakeupsys.timeout");
                // Only an app id still present in the registry triggers the heartbeat stop, the
                // removal and the REG_TIMEOUT state. A missing or already removed id skips
                // straight to cancelling the heart register.
                if (!(GatewayRegistry.getInstance(service.context).get(aoeappid) == null)) {
                    if (service.longIpClient != null) {
                        Log.showTestInfo("AoeService", "unRegister()");
                        service.longIpClient.stopHeartBeat();
                    }
                    GatewayRegistry.getInstance(service.context).remove(aoeappid);
                    AoeDataHub.instance.changeState(ConnectionState.AOI_GW_REG_TIMEOUT);
                    Log.showTestInfo("AoeService", "Heart time out");
                }
                if (service.longIpClient != null) {
                    service.longIpClient.cancelHeartRegister();
                }

            }
            // 总注册超时
            if ("com.leadtone.aoe.prod.wakeupsys.allregtimeout".equals(action)) {
                String aoeappid = intent.getStringExtra("com.leadtone.aoe.prod.wakeupsys.allregtimeout");
                if (!(GatewayRegistry.getInstance(service.context).get(aoeappid) == null)) {

                    GatewayRegistry.getInstance(service.context).remove(aoeappid);
                    // Unlike the heartbeat timeout, an already open data connection keeps its
                    // state here. Only the registry entry is dropped.
                    if (AoeDataHub.instance.getConnection().getState() != ConnectionState.AOI_GW_DATA_CONNECTION_OPEN) {
                        AoeDataHub.instance.changeState(ConnectionState.AOI_GW_REG_TIMEOUT);
                    }

                    Log.showTestInfo("AoeService", "All reg time out");
                }
                if (service.longIpClient != null) {
                    service.longIpClient.cancelRegRegister();
                }
            }

            // ACTION_TIME_TICK arrives once a minute. The poll runs when the current hour equals
            // AoeService.pollHour or AoeService.pollMinute, and the minute equals
            // AoeService.pollSecond.
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                service.currentTime.setToNow();
                int hour = service.currentTime.hour;
                int minute = service.currentTime.minute;
                if ((hour == AoeService.pollHour || hour == AoeService.pollMinute)
                        && (minute == AoeService.pollSecond)) {

                    ScheduledTasks.poll();

                }

                boolean ret2 = AoeService.sslConnecting;
                boolean ret3 = AoeService.pushEnabled;

            }

            if ("com.leadtone.aoe.dns.sleep".equals(action)) {
                // For both the DNS and pass alarms, the pending alarm is cancelled first and
                // onNetworkAvailable is called afterwards. Nothing happens if the push client is
                // null.
                if (service.pushClient != null) {
                    service.pushClient.cancelDnsAlarm();
                    service.pushClient.onNetworkAvailable();
                }
            }
            if ("com.leadtone.aoe.pass.sleep".equals(action)) {
                if (service.pushClient != null) {
                    service.pushClient.cancelPassAlarm();
                    service.pushClient.onNetworkAvailable();
                }
            }
            "com.leadtone.aoe.sendMessage".equals(action);
        }

    }
}

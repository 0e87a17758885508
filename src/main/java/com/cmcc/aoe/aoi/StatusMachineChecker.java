/*
 * Drives the push client's connection stages in response to state events. Business events move
 * through DNS registration, passkey retrieval, gateway registration and an open data connection.
 * At each stage the matching AoeService method is called, and the next stage is posted through
 * AoeDataHub.instance.updateBusinessState. Timeout and failure states retry while counters stay
 * within maxRetries and the network is up; after that the connection is closed and a repeating
 * wakeup alarm is set. Socket disconnects are turned into the timeout state of whichever stage was
 * running, and the counters and flags carry over between events.
 */
package com.cmcc.aoe.aoi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.format.Time;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoeErrorCode;
import com.cmcc.aoe.ds.AoeEventCode;
import com.cmcc.aoe.ds.AoeStateEvent;
import com.cmcc.aoe.ds.AoeStateListener;
import com.cmcc.aoe.ds.AoeStateType;
import com.cmcc.aoe.ds.AoiGwInfo;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.store.BindingStore;
import com.cmcc.aoe.store.PushMessageStore;
import com.cmcc.aoe.util.DeviceHelper;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.util.Sha256Util;
import com.cmcc.aoe.util.WifiUtil;

import java.sql.Timestamp;

public final class StatusMachineChecker implements AoeStateListener {
    public static int checkCount = 0;
    private final String tag = "StatusMachineChecker";
    private Context context;
    private AoeService service;
    /**
     * Counts DNS registration timeouts. It starts at 1 when onNetworkAvailable begins DNS, and is
     * reset to 0 on success or when retries are given up.
     */
    private int dnsRetryCount = 0;
    /**
     * Counts passkey timeouts and is set to 1 when retrieval begins. With maxRetries at 3, the
     * third timeout raises it to 4 and retries are given up.
     */
    private int passkeyRetryCount = 0;
    /**
     * Counts gateway registration timeouts that did not follow a socket disconnect; it starts at 1
     * for each registration cycle.
     */
    private int gwRegState = 0;
    /**
     * Counts gateway registration timeouts that followed a socket disconnect.
     */
    private int gwRetryCount = 0;
    private final int maxRetries = 3;
    /**
     * Set by the socket branch so the next AOI_GW_REG_TIMEOUT is charged to gwRetryCount instead
     * of gwRegState; cleared when that timeout is handled.
     */
    private boolean gwDisconnected;
    /**
     * Set when a DNS failure is retried, so the next AOI_DNS_REGING calls startShortConnection
     * instead of connectDnsServer; cleared once used.
     */
    private boolean dnsRetrying = false;

    /**
     * Each manager and intent pair is kept so the matching cancel method can remove the repeating
     * alarm once that stage succeeds.
     */
    private AlarmManager dnsAlarmManager = null;
    private PendingIntent dnsAlarmIntent = null;
    private AlarmManager passAlarmManager = null;
    private PendingIntent passAlarmIntent = null;

    private AlarmManager nocardAlarmManager = null;
    private PendingIntent nocardAlarmIntent = null;

    public StatusMachineChecker(Context context, AoeService service) {
        gwDisconnected = false;
        this.context = context;
        this.service = service;
    }

    /**
     * Only EBusiness and ESocket events are acted on.
     */
    @Override
    public final void onStateChanged(AoeStateEvent event) {
        AoeStateType eventType = event.getType();
        if (eventType == AoeStateType.EBusiness) {
            if (event.getBusinessState() != ConnectionState.NETWORK_AVAILABLE) {
                Log.showTestInfo("AoeState BusinessState:",event.getBusinessState()+"");
            }

            ConnectionState state = event.getBusinessState();
            Log.showTestInfo(tag,"<<<<<<<<<<<<<processBusinessStatus>>>>>>>>>>>>>" + state);
            switch (state) {
                case AOI_DNS_REGING:
                    if (dnsRetrying) {
                        service.startShortConnection();
                        dnsRetrying = false;
                    } else {
                        service.connectDnsServer();
                    }
                    break;
                // On DNS success the DNS alarm is stopped, the DNS counters are reset, and passkey
                // retrieval begins with passkeyRetryCount at 1.
                case AOI_DNS_REG_SUCC:
                    cancelDnsAlarm();

                    AoiGwInfoGetter.runCount = 0;
                    dnsRetryCount = 0;
                    passkeyRetryCount = 1;
                    AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GETTING);
                    break;
                case AOI_PASSKEY_GETTING:
                    // postPending is cleared before each passkey attempt and set again when
                    // passkey retries are given up.
                    AoeService.postPending = false;
                    service.connectPassKeyGetter();
                    break;
                case AOI_PASSKEY_GET_SUCC:
                    // Once the passkey is obtained, its alarm is stopped and gateway registration
                    // begins with both gateway counters at 1.
                    cancelPassAlarm();
                    passkeyRetryCount = 0;
                    gwRegState = 1;
                    gwRetryCount = 1;
                    AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_GW_REGING);
                    break;
                case AOI_GW_REGING:
                    service.connectLongIpPush();
                    break;
                case AOI_GW_DATA_CONNECTION_OPEN:
                    // Once the connection is open, the no-card alarm is stopped, both gateway
                    // counters are reset to 0 and the push thread starts.
                    cancelNoCardAlarm();
                    gwRegState = 0;
                    gwRetryCount = 0;
                    service.startPushThread();
                    break;
                case NETWORK_AVAILABLE:
                    onNetworkAvailable();
                    break;
                case AOI_PASSKEY_GET_FAILED:
                    // Restarts from DNS registration when the network is up; otherwise the same
                    // failed state is posted again.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REGING);
                    } else {
                        AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GET_FAILED);
                    }
                    break;
                case AOI_DNS_REG_FAILED:
                    // Gives up once AoiGwInfoGetter.runCount has reached 6: the short connection
                    // is closed, the time is recorded and the DNS wakeup alarm is set, and the
                    // alarm is cancelled if setting it throws.
                    if (AoiGwInfoGetter.runCount >= 6) {
                        dnsRetryCount = 0;
                        service.closeShortConnection();
                        saveCurrentTime();
                        try {
                            scheduleDnsWakeup();
                        } catch (Exception e) {
                            cancelDnsAlarm();
                        }
                    } else if (NetworkUtil.isNetworkAvailable(context)) {
                        // The retry goes through startShortConnection because dnsRetrying is set.
                        dnsRetrying = true;
                        AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REGING);
                    } else {
                        AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REG_FAILED);
                    }
                    break;
                case AOI_DNS_REG_TIMEOUT:
                    // Example: starting from 1, timeouts raise the count to 2 and 3 and each
                    // retries. The next timeout makes 4, which is above maxRetries, so runCount
                    // and the count are reset and the DNS wakeup alarm is set.
                    dnsRetryCount += 1;
                    if (dnsRetryCount > maxRetries) {
                        AoiGwInfoGetter.runCount = 0;
                        dnsRetryCount = 0;
                        service.closeShortConnection();
                        saveCurrentTime();
                        try {
                            scheduleDnsWakeup();
                        } catch (Exception e) {
                            cancelDnsAlarm();
                        }
                    } else if (NetworkUtil.isNetworkAvailable(context)) {
                        // Retries after a timeout use connectDnsServer, so dnsRetrying is cleared.
                        dnsRetrying = false;
                        AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REGING);
                    } else {
                        AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REG_TIMEOUT);
                    }
                    break;
                case AOI_PASSKEY_GET_TIMEOUT:
                    passkeyRetryCount += 1;
                    // When retries are spent, the passkey getter is closed, postPending is set,
                    // and a broadcast alarm repeats every 5 minutes starting 5 minutes from now.
                    // The alarm is cancelled if setting it throws.
                    if (passkeyRetryCount > maxRetries) {
                        passkeyRetryCount = 0;
                        service.closePassKeyGetter();
                        AoeService.postPending = true;

                       try {
                           Log.showTestInfo(tag,"register pass>>>>>>>>>>>>>>>>>>>>>>>>>>sleep Time");
                           Intent intent = new Intent("com.leadtone.aoe.pass.sleep");
                           intent.putExtra("com.leadtone.aoe.pass.sleep", "" + ServiceUtil.getAppId(context));


                           passAlarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                           passAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                           // Cancelling first clears any alarm already set with an equal intent
                           // before the new one is set.
                           passAlarmManager.cancel(passAlarmIntent);

                           // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and
                           // wakes the device when the alarm fires.
                           long triggerAtTime = SystemClock.elapsedRealtime() + 5 * 60 * 1000;
                           passAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 5 * 60 * 1000,
                                   passAlarmIntent);
                       } catch (Exception e) {
                            cancelPassAlarm();
                        }
                    } else if (NetworkUtil.isNetworkAvailable(context)) {
                        AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GETTING);
                    } else {
                        AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GET_TIMEOUT);
                    }
                    break;
                case AOI_SMS_WAKEUP:
                    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>AOI_SMS_WAKEUP");
                    break;
                case AOI_GW_REG_TIMEOUT:
                    // The heartbeat is stopped before any retry decision.
                    AoiGwConnection.instance.stopHeartBeat();
                    // Each counter allows retries while it stays at or below maxRetries. For
                    // example, gwRegState goes from 1 to 2 and 3, each retrying; at 4 the long
                    // connection is closed and the no-card alarm is set.
                    if (gwDisconnected) {
                        gwDisconnected = false;
                        gwRetryCount += 1;
                        if (gwRetryCount <= maxRetries) {
                            dispatchGwReg();
                        } else {
                            gwRetryCount = 0;
                            service.closeLongIpPush();
                            scheduleNoCardWakeup();
                        }
                    } else {
                        gwRegState += 1;
                        if (gwRegState <= maxRetries) {
                            dispatchGwReg();
                        } else {
                            gwRegState = 0;
                            service.closeLongIpPush();
                            scheduleNoCardWakeup();
                        }
                    }
                    break;
                default:
                    break;
            }

        } else if (eventType == AoeStateType.ESocket) {
            Log.showTestInfo("AoeState SocketState:",event.getSocketState()+"");
            if (event.getSocketState() == AoeEventCode.AOE_SOCK_DISCONNECTED)
                Log.showTestInfo("AoeState SocketDisconnectReason:",event.getDisconnectReason()+"");
            AoeEventCode eventCode = event.getSocketState();
            ConnectionState state = event.getBusinessState();
            AoeErrorCode errorCode = event.getDisconnectReason();
            switch (eventCode) {
                case AOE_SOCK_DISCONNECTED:
                    // Only a disconnect with one of these four reasons is handled. The business
                    // stage carried in the event picks which timeout state is posted.
                    switch (errorCode) {
                        case AOE_SOCK_UNKNOWN:
                        case AOE_SOCK_IO_EXCEPTION:
                        case AOE_SOCK_TIMEOUT:
                        case AOE_SOCK_MINUS_ONE_EXCEPTION:
                            // With a connection open or the network newly available, the heartbeat
                            // is also stopped. gwDisconnected routes the resulting timeout to
                            // gwRetryCount.
                            if (state == ConnectionState.AOI_GW_DATA_CONNECTION_OPEN
                                    || state == ConnectionState.NETWORK_AVAILABLE) {
                                gwDisconnected = true;
                                AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_GW_REG_TIMEOUT);
                                AoiGwConnection.instance.stopHeartBeat();
                            } else if (state == ConnectionState.AOI_GW_REGING) {
                                gwDisconnected = true;
                                AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_GW_REG_TIMEOUT);
                            } else if (state == ConnectionState.AOI_PASSKEY_GETTING) {
                                AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GET_TIMEOUT);
                            } else if (state == ConnectionState.AOI_DNS_REGING) {
                                AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REG_TIMEOUT);
                            }
                    }
            }
        }
    }

    /**
     * Once the network is up, makes sure a client id and a protocol version are stored, then picks
     * the first connection stage that still lacks data.
     */
    public final void onNetworkAvailable() {
        String clientID = AoiPushSetting.readLid(context);

        // With no stored id, one is made by SHA-256 hashing the device id plus the current
        // millisecond time. Without a device id, the Wi-Fi MAC address plus a timestamp string is
        // hashed instead, and an empty string is stored if the MAC is unavailable.
        if (clientID == null) {
            if (DeviceHelper.getDeviceId2(context) != null) {
                String tempId = DeviceHelper.getDeviceId2(context) + System.currentTimeMillis();
                clientID = "";
                if (tempId != null) {
                    clientID = Sha256Util.sha256(tempId);
                }
            } else if ((WifiManager) context.getSystemService(Context.WIFI_SERVICE) != null) {
                String tempId = null;
                if (WifiUtil.getMacAddress(context) != null) {
                    tempId = WifiUtil.getMacAddress(context) + new Timestamp(System.currentTimeMillis()).toString();
                }

                clientID = "";
                if (tempId != null) {
                    clientID = Sha256Util.sha256(tempId);
                }
            }

            AoiPushSetting.updateLid(clientID, context);
        }

        String ver = AoiPushSetting.readAOPVersion(context);
        // A missing version is set to 2.0 here, so the reset below runs only when a different
        // version is already stored.
        if (ver == null) {
            AoiPushSetting.updateAOPVersion("2.0", context);
        }

        AoiGwInfo gwInfo = AoiPushSetting.readAoiGwInfo(context);
        String gwAddress = gwInfo.address;
        String gwPort = gwInfo.port;

        Log.showTestInfo(tag,"==============My AOP Version is=============" + "2.0");
        // A stored version other than 2.0, with a known gateway, wipes bindings, messages,
        // settings and DNS data, stores 2.0 and restarts from DNS registration.
        if (!"2.0".equals(AoiPushSetting.readAOPVersion(context)) && gwAddress != null
                && gwPort != null) {
            BindingStore.getInstance(context).deleteAll();
            PushMessageStore.getInstance(context).deleteAll();
            AoiPushSetting.delete(context);
            AoiPushSetting.deleteDNS(context);
            AoiPushSetting.updateAOPVersion(null, context);
            AoiPushSetting.updateAOPVersion("2.0", context);
            AoiGwInfoGetter.runCount = 0;
            dnsRetryCount = 1;
            AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REGING);
        } else {
            // With no passkey, a known gateway address and port lead to passkey retrieval, and no
            // gateway leads to DNS. A stored passkey goes straight to gateway registration.
            String passKey = AoiPushSetting.readAoiGwPasskey(context);
            if (passKey == null) {
                if (gwAddress != null && gwPort != null) {
                    passkeyRetryCount = 1;
                    AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_PASSKEY_GETTING);
                } else {
                    dnsRetryCount = 1;
                    AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_DNS_REGING);
                }
            } else {
                gwRegState = 1;
                gwRetryCount = 1;
                AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_GW_REGING);
            }
        }

    }

    /**
     * Sets a repeating DNS wakeup broadcast every 5 minutes, first firing 5 minutes from now, with
     * the app id as a string extra. Any earlier alarm for the same intent is cancelled first.
     */
    private void scheduleDnsWakeup() {
        Log.showTestInfo(tag,"register dns>>>>>>>>>>>>>>>>>>>>>>>>>>sleep Time");
        Intent intent = new Intent("com.leadtone.aoe.dns.sleep");
        intent.putExtra("com.leadtone.aoe.dns.sleep", "" + ServiceUtil.getAppId(context));


        dnsAlarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        dnsAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        dnsAlarmManager.cancel(dnsAlarmIntent);

        long triggerAtTime = SystemClock.elapsedRealtime() + 5 * 60 * 1000;
        dnsAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 5 * 60 * 1000, dnsAlarmIntent);
    }

    /**
     * Does nothing until scheduleDnsWakeup has stored a manager and an intent.
     */
    public final void cancelDnsAlarm(){
        if(dnsAlarmManager!=null && dnsAlarmIntent!=null){
            dnsAlarmManager.cancel(dnsAlarmIntent);
            Log.showTestInfo(tag,"pass cancle AlarmManager");
        }
    }

    /**
     * Sets sslConnecting and stores the current month (counted from 0), day of month, hour and
     * minute in four static AoeService fields.
     */
    private static void saveCurrentTime() {
        Time time = new Time();
        time.setToNow();

        AoeService.sslConnecting = true;
        AoeService.retryCount = time.month;
        AoeService.heartbeatInterval = time.monthDay;
        AoeService.reconnectDelay = time.hour;
        AoeService.maxRetries = time.minute;
    }

    /**
     * Does nothing until a passkey alarm has been set.
     */
    public final void cancelPassAlarm(){
        if(passAlarmManager!=null && passAlarmIntent!=null){
            passAlarmManager.cancel(passAlarmIntent);
            Log.showTestInfo(tag,"cancle pass AlarmManager");
        }
    }

    /**
     * Resets both gateway counters to 1 so the next cycle starts fresh, then sets a repeating
     * no-card wakeup. The period is the stored interval in seconds, so "270" gives 270000 ms, or 5
     * minutes when none is stored. A non-numeric value throws, and the alarm is then cancelled.
     */
    private void scheduleNoCardWakeup() {
        gwRegState = 1;
        gwRetryCount = 1;
        try {
            Intent e = new Intent("com.leadtone.aoe.nocard.sleep");
            e.putExtra("com.leadtone.aoe.nocard.sleep", "" + ServiceUtil.getAppId(context));
            nocardAlarmIntent = PendingIntent.getBroadcast(context, 0, e, 0);
            nocardAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            nocardAlarmManager.cancel(nocardAlarmIntent);
            String heartBeatInterval = AoiPushSetting.readInterval(context);
            int hearbeatTime;

            if (heartBeatInterval != null && !"".equals(heartBeatInterval)) {
                hearbeatTime = Integer.valueOf(heartBeatInterval) * 1000;
            } else {
                hearbeatTime = 5 * 60 * 1000;
            }
            long triggerAtTime = SystemClock.elapsedRealtime() + hearbeatTime;
            nocardAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, hearbeatTime,
                    nocardAlarmIntent);
        } catch (Exception e) {
            cancelNoCardAlarm();
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until scheduleNoCardWakeup has stored a manager and an intent.
     */
    public final void cancelNoCardAlarm() {
        if (nocardAlarmManager != null && nocardAlarmIntent != null) {
            nocardAlarmManager.cancel(nocardAlarmIntent);
            Log.showTestInfo(tag, "cancle AlarmManager");
        }
    }

    /**
     * Skips the retry when the data connection is already open. Without a network, the timeout
     * state is posted again instead.
     */
    private void dispatchGwReg(){

        ConnectionState currentState = AoeDataHub.instance.getCurrentState()
                .getBusinessState();
        if (currentState != ConnectionState.AOI_GW_DATA_CONNECTION_OPEN) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_GW_REGING);
            } else {
                AoeDataHub.instance.updateBusinessState(ConnectionState.AOI_GW_REG_TIMEOUT);
            }
        }
    }

}

/*
 * Keeps the MtcCli client registered as the network changes. A connectivity receiver feeds
 * netChanged, which either logs in through Mtc_CliRelogin or, with no network, stops retries and
 * refreshes a UDP registration. Client callbacks set up in initCallbacks decide whether a failure
 * or server logout starts an alarm-driven relogin with a doubling delay, or whether success
 * cancels it. State is static and shared: sNet holds the network code, sReloginTrigger the backoff
 * delay, and sIsLogouted blocks login. initialize must run first, since the other paths use
 * sAppContext and the relogin action built from sAppName.
 */
package com.zenrimex.cmcc.app.lemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.com.prinofen.util.AppReceivers;

import com.zenrimex.cmcc.app.lemon.callback.MtcCliCb;

/**
 * rcse服务登录
 */
public class MtcCliHelper implements MtcCliConstants, MtcCliDbConstants, MtcCommonConstants {
    private static final String TAG = MtcCliHelper.class.getSimpleName();
    private static final boolean DEBUG = true;

    private static Context sAppContext;
    private static String sAppName;

    /**
     * Android network type shifted left 8 bits, e.g. type 1 gives 0x0100, which equals
     * MTC_ANET_WIFI; MTC_ANET_UNAVAILABLE (-2) when not connected. It starts at 0, the same value
     * a type-0 network produces.
     */
    private static int sNet;

    private static String sReloginAction;
    private static BroadcastReceiver sReloginReceiver;
    /**
     * Current relogin delay in ms; 0 means no relogin alarm is scheduled, which cancelRelogin
     * checks before cancelling.
     */
    private static long sReloginTrigger = 0;

    /**
     * Set after a local logout or a deactivating server logout; while true, login() does nothing.
     */
    private static boolean sIsLogouted = false;

    private static final String IP = "0.0.0.0";

    private static final int MESSAGE_NET_CHANGED = 8;
    static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NET_CHANGED:
                    netChanged();
                    break;
            }
        }
    };

    /**
     * Stores the context and app name, registers the client callbacks, then registers the
     * connectivity receiver through the handler rather than inline.
     */
    public static void initialize(Context context, String appName) {
        sAppContext = context;
        sAppName = appName;
        initCallbacks(context);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                sAppContext.registerReceiver(sConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        });
    }

    private static BroadcastReceiver sConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops any pending delayed check so a burst of broadcasts collapses into one
            // netChanged call.
            if (sHandler.hasMessages(MESSAGE_NET_CHANGED)) {
                sHandler.removeMessages(MESSAGE_NET_CHANGED);
            }

            ConnectivityManager cm = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (DEBUG) {
                log("ConnectivityChangeReceiver onReceive");
            }

            // A connected network of a new type is handled at once; e.g. going from mobile (type
            // 0) to Wi-Fi (type 1) changes sNet from 0x0000 to 0x0100.
            if (info != null && info.isConnected()) {
                int net = info.getType() << 8;
                if (sNet != net) {
                    sNet = net;
                    netChanged();
                    return;
                }
            }

            if (DEBUG) {
                log("ConnectivityChangeReceiver onReceive delay");
            }
            // Reached when disconnected or the type is unchanged: re-check after 3 s, and each new
            // broadcast in that window restarts the wait.
            sHandler.sendEmptyMessageDelayed(MESSAGE_NET_CHANGED, 3000);
        }
    };

    /**
     * Re-reads the network through checkNet; with a network it tries login, otherwise it stops the
     * relogin backoff and, if registered over UDP, asks the client to refresh its registration.
     */
    private static void netChanged() {
        if (DEBUG) {
            log("netChanged");
        }
        if (checkNet()) {
            login();
        } else {
            cancelRelogin();
            if (MtcCli.Mtc_CliGetRegState() == MTC_REG_STATE_REGED
                    && MtcCliDb.Mtc_CliDbGetSipRegTpt() == EN_MTC_TPT_UDP) {
                MtcCli.Mtc_CliRefresh();
            }
        }
    }

    /**
     * True while a delayed network re-check is queued; the relogin receiver defers to it.
     */
    private static boolean netChanging() {
        return sHandler.hasMessages(MESSAGE_NET_CHANGED);
    }

    /**
     * Skips when sIsLogouted is set, when no user name is stored, or while registration is in
     * progress. A non-zero result from Mtc_CliRelogin starts the backoff, posted to the handler.
     */
    private static void login() {
        if (sIsLogouted) {
            if (DEBUG) {
                log("login: state logouted");
            }
        } else if (!userValid()) {
            if (DEBUG) {
                log("login: user invalid");
            }
        } else if (MtcCli.Mtc_CliGetRegState() == MTC_REG_STATE_REGING) {
            if (DEBUG) {
                log("login: state logining");
            }
        } else {
            if (DEBUG) {
                log("login");
            }
            int ret = MtcCli.Mtc_CliRelogin(sNet, IP);
            if (ret != 0) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startRelogin();
                    }
                });
            }
        }
    }

    private static boolean userValid() {
        return !TextUtils.isEmpty(MtcCliDb.Mtc_CliDbGetUserName());
    }

    private static void startRelogin() {
        if (DEBUG) {
            log("startRelogin");
        }
        if (sReloginReceiver == null) {
            sReloginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A queued network re-check will call login itself, so the alarm does nothing
                    // then. In IDLE or REGED it logs in again; in any other state the backoff is
                    // stopped.
                    if (!netChanging()) {
                        switch (MtcCli.Mtc_CliGetRegState()) {
                            case MTC_REG_STATE_IDLE:
                            case MTC_REG_STATE_REGED:
                                login();
                                break;
                            default:
                                cancelRelogin();
                                break;
                        }
                    }
                }
            };
            // The action includes the app name; the receiver is created and registered only once,
            // on the first call.
            sReloginAction = "com.zenrimex.relogin_action." + sAppName;
            AppReceivers.register(sAppContext, sReloginReceiver, new IntentFilter(sReloginAction));
        }
        AlarmManager alarmManager = (AlarmManager) sAppContext.getSystemService(Context.ALARM_SERVICE);
        // Back off: start at 1s, double until the delay reaches 20s or more
        if (sReloginTrigger == 0) {
            // Trace: 1000, 2000, 4000, 8000, 16000, then 32000, after which the delay stays at
            // 32000 because it is no longer below 20000.
            sReloginTrigger = 1000;
        } else if (sReloginTrigger < 20000) {
            sReloginTrigger *= 2;
        }
        // The same PendingIntent is used each time, so this replaces any earlier relogin alarm.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + sReloginTrigger, reloginOperation(sAppContext));
    }

    private static void cancelRelogin() {
        if (DEBUG) {
            log("cancelRelogin");
        }
        // Resetting to 0 makes the next startRelogin begin again at 1000 ms.
        if (sReloginTrigger > 0) {
            AlarmManager alarmManager = (AlarmManager) sAppContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(reloginOperation(sAppContext));
            sReloginTrigger = 0;
        }
    }

    /**
     * Same action and request code 0 on every call, so cancelRelogin matches the alarm
     * startRelogin set.
     */
    private static PendingIntent reloginOperation(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(sReloginAction), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void initCallbacks(Context context) {
        // Only login, refresh, logout and state-change events drive behavior here; the
        // registration success, failure and auth indication callbacks are empty.
        MtcCliCb.registerCallback(new MtcCliCb.Callback() {
            @Override
            public void mtcCliCbRegOk() {

            }

            @Override
            public void mtcCliCbRegFailed(int failedCode) {

            }

            @Override
            public void mtcCliCbAuthInd(int type, int scheme, String realm, String user) {

            }

            @Override
            public void mtcCliCbServLoginOk() {
                if (DEBUG) {
                    MtcCliHelper.log("mtcCliCbServLoginOk");
                }
                loginOk();
            }

            @Override
            public void mtcCliCbLclLoginOk() {
                if (DEBUG) {
                    MtcCliHelper.log("mtcCliCbLclLoginOk");
                }
                loginOk();
            }

            @Override
            public void mtcCliCbLoginFailed(int result) {
                if (DEBUG) {
                    MtcCliHelper.log("mtcCliCbLoginFailed code " + result);
                }
                loginFailed(result);
            }

            @Override
            public void mtcCliCbRefreshOk(boolean islocal, boolean ischged) {
                if (DEBUG) {
                    log("mtcCliCbRefreshOk active " + islocal + " changed " + ischged);
                }
                refreshOk(islocal, ischged);
            }

            @Override
            public void mtcCliCbRefreshFailed(boolean islocal, int expires) {
                if (DEBUG) {
                    log("mtcCliCbRefreshFailed active " + islocal + " code " + expires);
                }
                refreshFailed(islocal, expires);
            }

            @Override
            public void mtcCliCbLclLogout() {
                if (DEBUG) {
                    log("mtcCliCbLclLogout");
                }
            }

            @Override
            public void mtcCliCbServLogout(boolean islocal, int result, int code) {
                if (DEBUG) {
                    log("mtcCliCbServLogout active " + islocal + " code " + result + " expires " + code);
                }
                logouted(islocal, result);
            }

            @Override
            public void mtcCliCbRegStatChanged(int iRegStat, int dwStatCode) {
                if (DEBUG) {
                    log("mtcCliCbRegStatChanged iRegStat=" + iRegStat + " dwStatCode=" + dwStatCode);
                }

                // Unregistering stops retries; a new registration attempt clears sIsLogouted so
                // later logins are allowed.
                if (iRegStat == MTC_REG_STATE_UNREGING) {
                    cancelRelogin();
                } else if (iRegStat == MTC_REG_STATE_REGING) {
                    sIsLogouted = false;
                }
            }
        });
    }

    private static void loginOk() {
        sIsLogouted = false;
        cancelRelogin();
    }

    /**
     * Auth failure, invalid user and server forbidden give up without retry; any other code, e.g.
     * MTC_CLI_REG_ERR_TIMEOUT, starts or continues the backoff.
     */
    private static void loginFailed(int code) {
        switch (code) {
            case MTC_CLI_REG_ERR_AUTH_FAILED:
            case MTC_CLI_REG_ERR_INVALID_USER:
            case MTC_CLI_REG_ERR_SRV_FORBIDDEN:
                break;
            default:
                startRelogin();
                break;
        }
    }

    private static void refreshOk(boolean islocal, boolean ischged) {
        cancelRelogin();
    }

    private static void refreshFailed(boolean islocal, int expires) {
        startRelogin();
    }

    /**
     * A logout from the server is retried unless it reports MTC_CLI_REG_ERR_DEACTED; a local
     * logout or a deactivation sets sIsLogouted so login() stays idle.
     */
    private static void logouted(boolean islocal, int reson) {
        if (!islocal && reson != MTC_CLI_REG_ERR_DEACTED) {
            startRelogin();
        } else {
            sIsLogouted = true;
        }
    }

    /**
     * Overwrites sNet on every call and records the bearer: Wi-Fi for 0x0100, 2G for any other
     * value, including no network. Returns whether a connected network exists.
     */
    private static boolean checkNet() {
        int net;
        ConnectivityManager cm = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            net = info.getType() << 8;
        } else {
            net = MTC_ANET_UNAVAILABLE;
        }
        sNet = net;

        if (DEBUG) {
            log("check net sNet=" + sNet);
        }
        if (sNet == MTC_ANET_WIFI) {
            MtcCliDb.Mtc_CliDbSetDataBearerType(EN_MTC_DATA_BEARER_WIFI);
        } else {
            MtcCliDb.Mtc_CliDbSetDataBearerType(EN_MTC_DATA_BEARER_2G);
        }
        return net != MTC_ANET_UNAVAILABLE;
    }

    /**
     * Writes each message to the client's log and to logcat.
     */
    private static void log(String msg) {
        MtcUtil.Mtc_AnyLogInfoStr(TAG, msg);
        Log.d(TAG, msg);
    }
}

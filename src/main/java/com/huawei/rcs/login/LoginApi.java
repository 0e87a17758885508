/*
 * Static entry point for RCS login. On every valid call init passes the context to ClientApi, but
 * it calls _LoginApi.initialApi only once, until close clears the hasInit flag. close shuts down
 * _LoginApi first and then ClientApi, and a later init is allowed again. login and loginWithImsi
 * set the user type in SciCfg before they hand off to _LoginApi. Status, user and config queries
 * read SciSys, SciLogin or _LoginApi directly.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciSys;

public class LoginApi {
    protected static final int CONFIG_MAJOR_TYPE_DM_ENABLE = 4;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTPS_PORT = 19;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTP_PORT = 18;
    public static final int CONFIG_MAJOR_TYPE_DM_IP = 1;
    public static final int CONFIG_MAJOR_TYPE_DM_MODE = 0;
    public static final int CONFIG_MAJOR_TYPE_DM_PORT = 2;
    public static final int CONFIG_MAJOR_TYPE_DM_SDK_VERSION = 20;
    public static final int CONFIG_MAJOR_TYPE_IMS_DOMAIN = 5;
    public static final int CONFIG_MAJOR_TYPE_IMS_IP = 3;
    public static final int CONFIG_MAJOR_TYPE_IMS_PORT = 4;
    public static final int CONFIG_MAJOR_TYPE_IMS_REG_EXPIRES = 6;
    public static final int CONFIG_MAJOR_TYPE_NICK_NAME = 14;
    public static final int CONFIG_MAJOR_TYPE_RCS_FRAME_WORK_TYPE = 23;
    public static final int CONFIG_MAJOR_TYPE_RCS_MODULE = 24;
    public static final int CONFIG_MAJOR_TYPE_RPG_IP = 7;
    public static final int CONFIG_MAJOR_TYPE_RPG_PORT = 8;
    public static final int CONFIG_MAJOR_TYPE_SVN_COUNT = 11;
    public static final int CONFIG_MAJOR_TYPE_SVN_IP = 12;
    public static final int CONFIG_MAJOR_TYPE_SVN_PASSWORD = 10;
    public static final int CONFIG_MAJOR_TYPE_SVN_PORT = 13;
    public static final int CONFIG_MAJOR_TYPE_SVN_USER_NAME = 9;
    public static final int CONFIG_MAJOR_TYPE_TPT_TYPE = 17;
    public static final int CONFIG_MAJOR_TYPE_USER_AGETN = 16;
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
    public static final String DEFAULT_DM_VERSION = "V1.2.88.21-02230000";
    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";
    public static final String PARAM_NEW_STATUS = "new_status";
    public static final String PARAM_OLD_STATUS = "old_status";
    public static final String PARAM_REASON = "reason";
    public static final String RCS_FRAME_WORK_VALUE_NOT_RCS = "255";
    public static final String RCS_FRAME_WORK_VALUE_RCS = "0";
    public static final String RCS_FRAME_WORK_VALUE_RCSE = "1";
    public static final String RCS_FRAME_WORK_VALUE_RCS_RCSE = "2";
    public static final String RCS_FRAME_WORK_VALUE_VOBB = "3";
    public static final int REASON_ACCESSTOKEN_EXPIRED = 27;
    public static final int REASON_ACCESSTOKEN_INVALID = 26;
    public static final int REASON_APPKEY_INVALID = 28;
    public static final int REASON_AUTH_FAILED = 0;
    public static final int REASON_CONNCET_ERR = 1;
    protected static final int REASON_CONNECTING = 11;
    public static final int REASON_DEACTED = 4;
    public static final int REASON_NET_UNAVAILABLE = 10;
    public static final int REASON_NULL = -1;
    public static final int REASON_SERVER_BUSY = 2;
    public static final int REASON_SRV_FORCE_LOGOUT = 5;
    public static final int REASON_UNKNOWN = 6;
    public static final int REASON_UNREG_USER = 14;
    public static final int REASON_USER_CANCEL = 8;
    public static final int REASON_WRONG_LOCAL_TIME = 3;
    public static final int RESULT_COUNTRY_CODE_ERROR = 102;
    public static final int RESULT_IMSI_ERROR = 101;
    public static final int RESULT_OK = 100;
    public static final int RESULT_USER_ERROR = 103;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_DISCONNECTING = 4;
    public static final int STATUS_IDLE = 0;
    private static final String TAG = LoginApi.class.getName();
    public static final int USERTYPE_NOTRCSEA = 0;
    public static final int USERTYPE_RCSEA = 1;
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TCP = "8";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TLS = "9";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_UDP = "7";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TCP = "5";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TLS = "6";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_UDP = "4";
    public static final String VALUE_MAJOR_TYPE_TPT_SVN = "3";
    public static final String VALUE_MAJOR_TYPE_TPT_TCP = "1";
    public static final String VALUE_MAJOR_TYPE_TPT_TLS = "2";
    public static final String VALUE_MAJOR_TYPE_TPT_UDP = "0";
    /**
     * Holds the context from the first successful init; later init calls don't replace it while
     * hasInit is true.
     */
    private static Context mContext = null;
    /**
     * Gates _LoginApi.initialApi so that it runs once per init/close cycle.
     */
    private static boolean hasInit = false;

    /**
     * A null context or an empty uiVersion is logged and changes no state. ClientApi.initiateApi
     * runs on every valid call, even when already initialised, whereas _LoginApi is set up only
     * the first time.
     */
    public static void init(Context ctx, String uiVersion) {
        try {
            if (ctx == null) {
                Log.e(TAG, "init(),ctx = null");
            } else if (TextUtils.isEmpty(uiVersion)) {
                Log.e(TAG, "init(), " + "uiVersion" + " is null");
            } else {
                ClientApi.initiateApi(ctx, uiVersion);
                if (!hasInit) {
                    mContext = ctx;
                    _LoginApi.initialApi(mContext);
                    hasInit = true;
                }
            }
        } catch (Exception ex) {
            // Exceptions from either initialiser are logged and not rethrown. If one occurs before
            // hasInit is set, the next valid init tries _LoginApi.initialApi again.
            Log.e(TAG, "init(),Exception e is ", ex);
        }
    }

    /**
     * Closes _LoginApi before ClientApi and resets hasInit, so a later init() runs
     * _LoginApi.initialApi again.
     */
    public static void close() {
        _LoginApi.closeApi();
        ClientApi.closeApi();
        // A later init registers again what closeApi has just unregistered.
        hasInit = false;
    }

    /**
     * Reflects only the once-only _LoginApi setup: true after a successful first init, false again
     * after close.
     */
    public static boolean isInit() {
        return hasInit;
    }

    /**
     * Marks the user as USERTYPE_NOTRCSEA (0) before logging in, whereas loginWithImsi sets
     * USERTYPE_RCSEA.
     */
    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        SciCfg.setUserType(USERTYPE_NOTRCSEA);
        _LoginApi.login(userInfo, loginCfg);
    }

    public static void logout() {
        _LoginApi.logout();
    }

    /**
     * Translates SciSys codes into this class's STATUS_ values: 0 becomes STATUS_DISCONNECTED (2),
     * 1 becomes STATUS_CONNECTED (1), and anything else becomes STATUS_IDLE (0). As a result,
     * STATUS_CONNECTING and STATUS_DISCONNECTING are never returned.
     */
    public static int getStatus() {
        int status;
        switch (SciSys.getServerLoginStatus()) {
            case 0:
                status = 2;
                break;
            case 1:
                status = 1;
                break;
            default:
                status = 0;
                break;
        }
        return status;
    }

    private static String[] getHistoryUsers() {
        return SciLogin.getAllUser();
    }

    /**
     * Returns null when _LoginApi has no last user; otherwise it returns only the username field.
     */
    public static String getLastUserName() {
        UserInfo info = _LoginApi.getLastUserInfo();
        if (info != null) {
            return info.username;
        }
        return null;
    }

    /**
     * Same null handling as getLastUserName, but for the user that _LoginApi reports as current.
     */
    public static String getCurUserName() {
        UserInfo info = _LoginApi.getCurUserInfo();
        if (info != null) {
            return info.username;
        }
        return null;
    }

    public static UserInfo getUserInfo(String username) {
        return _LoginApi.getUserInfo(username);
    }

    private static UserInfo getCurUserInfo() {
        return _LoginApi.getCurUserInfo();
    }

    /**
     * A null username returns null without calling _LoginApi.
     */
    public static LoginCfg getLoginCfg(String username) {
        if (username == null) {
            return null;
        }
        return _LoginApi.getUserLoginCfg(username);
    }

    /**
     * Copies the three flags into a new SciCfgLogin as 1 or 0; for example, remember password on
     * and auto login off give RemPass 1 and AutoLogin 0. loginCfg must be non-null, because its
     * fields are read directly.
     */
    public static void setCurrentUserLoginCfg(LoginCfg loginCfg) {
        SciCfgLogin cfg = new SciCfgLogin();
        cfg.RemPass = loginCfg.isRememberPassword ? 1 : 0;
        cfg.AutoLogin = loginCfg.isAutoLogin ? 1 : 0;
        cfg.Verified = loginCfg.isVerified ? 1 : 0;
        SciCfg.setSciLoginCfg(cfg);
    }

    private static void delUser(String username) {
        SciLogin.delUser(username);
    }

    public static boolean isImsConnected() {
        return _LoginApi.isImsConnected();
    }

    public static String getImsiFromSim() {
        return _LoginApi.getImsiFromSim();
    }

    /**
     * The check depends on the account mode: with auto account creation, _LoginApi decides from
     * the SIM's IMSI; otherwise ClientApi compares tip versions. Whenever the answer is true, the
     * fixed tip version is saved in the same call, so a repeat call can see a different result.
     */
    public static boolean isNeedGoToTips() {
        boolean result;
        if (SysApi.isAutoCreateAccount()) {
            result = _LoginApi.isNeedGoToTips(getImsiFromSim());
        } else {
            result = ClientApi.isTipsVersionChanged();
        }
        boolean isNeedToTips = result;
        if (isNeedToTips) {
            ClientApi.saveCurTipVersion("1.2.88.12-02230000");
        }
        return isNeedToTips;
    }

    /**
     * Returns 101 (RESULT_IMSI_ERROR) without logging in when imsi is empty or differs from the
     * SIM's IMSI; a null SIM IMSI also gives 101, because equals(null) is false. Only a match sets
     * USERTYPE_RCSEA (1) and returns _LoginApi's result.
     */
    public static int loginWithImsi(String username, String imsi) {
        String imsiFromSim = getImsiFromSim();
        if (TextUtils.isEmpty(imsi) || !imsi.equals(imsiFromSim)) {
            return 101;
        }
        SciCfg.setUserType(USERTYPE_RCSEA);
        return _LoginApi.loginWithImsi(username, imsi);
    }

    /**
     * Writes the value for the major/minor key pair through SciLogin and returns its int result
     * unchanged.
     */
    public static int setConfig(int majorType, int minorType, String value) {
        return SciLogin.setCfgValue(majorType, minorType, value);
    }

    /**
     * Reads back through SciLogin with the same major/minor pair that setConfig uses.
     */
    public static String getConfig(int majorType, int minorType) {
        return SciLogin.getCfgValue(majorType, minorType);
    }

    public static int setOauthInfo(String veriCode, String veriCodeLog) {
        return _LoginApi.setOauthInfo(veriCode, veriCodeLog);
    }
}

/*
 * Stand-in for the configuration part of the RCS SDK's native call engine, which is not available
 * here: the values set are kept in memory for this process; nothing reaches a server.
 */
package com.huawei.sci;

import java.util.HashMap;
import java.util.Map;

public class SciCfg {

    /** The SDK's main version, as opposed to its enterprise (RCS-EA) version. */
    public static final int EN_SCI_MAIN_VERSION = 0;
    public static final int EN_SCI_EA_VERSION = 1;

    private static final Map<String, Object> values = new HashMap<String, Object>();
    private static SciCfgLogin loginCfg;

    private static void put(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    public static int getSdkVersion() {
        return EN_SCI_MAIN_VERSION;
    }

    public static boolean getIsRCSEA() {
        return getSdkVersion() == EN_SCI_EA_VERSION;
    }

    public static int setUserAgent(String userAgent) {
        put("userAgent", userAgent);
        return 0;
    }

    public static int setAppKey(String appKey) {
        put("appKey", appKey);
        return 0;
    }

    public static int setAccessToken(String token) {
        put("accessToken", token);
        return 0;
    }

    public static void setImsi(String imsi) {
        put("imsi", imsi);
    }

    public static void setImei(String imei) {
        put("imei", imei);
    }

    public static void setClientVendor(String vendor) {
        put("clientVendor", vendor);
    }

    public static void setClientVersion(String version) {
        put("clientVersion", version);
    }

    public static void setTerminalVendor(String vendor) {
        put("terminalVendor", vendor);
    }

    public static void setTerminalModel(String model) {
        put("terminalModel", model);
    }

    public static void setTerminalSWVer(String version) {
        put("terminalSWVer", version);
    }

    public static void setMCC(String mcc) {
        put("mcc", mcc);
    }

    public static void setMNC(String mnc) {
        put("mnc", mnc);
    }

    public static void setUserType(int type) {
        put("userType", type);
    }

    public static void setLocalUri(String uri) {
        put("localUri", uri);
    }

    public static void setSciLoginCfg(SciCfgLogin cfg) {
        loginCfg = cfg;
    }

    /** The user last logged in with, or null. */
    public static SciLoginUserInfo getCurUserInfo() {
        return SciLogin.getLastUserInfo();
    }

    /** Forgets the stored users and their settings. */
    public static void clearCfgFilesForUser() {
        SciLogin.clearUsers();
    }

    /** Looks up a password provisioned for the SIM; none is here, so 1 (not found). */
    public static int getPasswordByImsi(String imsi, String[] password) {
        return 1;
    }

    /** The invitation text of the SDK; none is configured here. */
    public static String inviteFriend() {
        return "";
    }
}

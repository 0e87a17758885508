/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.huawei.sci;

public class SciCfg {
    public static final int EN_SCI_MAIN_VERSION = 490;

    public static boolean getSdkVersion() {
        return false;
    }

    public static int setUserAgent(String arg0) {
        return 0;
    }

    public static void clearCfgFilesForUser() {
    }

    public static SciLoginUserInfo getCurUserInfo() {
        return null;
    }

    public static boolean getPasswordByImsi(String arg0, String[] arg1) {
        return false;
    }

    public static int setAppKey(String arg0) {
        return 0;
    }

    public static int setAccessToken(String arg0) {
        return 0;
    }

    public static void setImsi(String arg0) {
    }

    public static void setImei(String arg0) {
    }

    public static void setClientVendor(String arg0) {
    }

    public static void setClientVersion(String arg0) {
    }

    public static void setTerminalVendor(String arg0) {
    }

    public static void setTerminalModel(String arg0) {
    }

    public static void setTerminalSWVer(String arg0) {
    }

    public static void setMCC(String arg0) {
    }

    public static void setMNC(String arg0) {
    }

    public static void setUserType(int arg0) {
    }

    public static void setSciLoginCfg(SciCfgLogin arg0) {
    }

    public static boolean getIsRCSEA() {
        return false;
    }

    public static String inviteFriend() {
        return "";
    }
}

/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.huawei.sci;

public class SciLogin {

    public static void login(SciLoginUserInfo arg0, SciCfgLogin arg1) {
    }

    public static void logout() {
    }

    public static int delUser(String arg0) {
        return 0;
    }

    public static SciLoginUserInfo getLastUserInfo() {
        return null;
    }

    public static SciCfgLogin getLastUserLoginCfg() {
        return null;
    }

    public static String[] getAllUser() {
        return null;
    }

    public static SciLoginUserInfo getUserInfo(String arg0) {
        return null;
    }

    public static SciCfgLogin getUserLoginCfg(String arg0) {
        return null;
    }

    public static int setCfgValue(int arg0, int arg1, String arg2) {
        return 0;
    }

    public static String getCfgValue(int arg0, int arg1) {
        return "";
    }
}

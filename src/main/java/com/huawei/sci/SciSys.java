/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.huawei.sci;

import android.content.Context;

public class SciSys {
    public static Object context;

    public static boolean getServerLoginStatus() {
        return false;
    }

    public static String getCurLogPath() {
        return "";
    }

    public static String getLogPathInWorkPath() {
        return "";
    }

    public static String getLogPathInSDCard() {
        return "";
    }

    public static int init(Context arg0, String arg1) {
        return 0;
    }

    public static int encryptData(String arg0) {
        return 0;
    }

    public static void destory() {
    }

    public static boolean isVersionChanged() {
        return false;
    }

    public static String getVersion() {
        return "";
    }

    public static String getBuildTime() {
        return "";
    }

    public static void setScreenUnLock(boolean arg0) {
    }

    public static void setAppOnForeGround(boolean arg0) {
    }
}

/*
 * Stand-in for the system part of the RCS SDK's native call engine (libsci_call), which is not
 * available here: init keeps the context and the log folders, the server is never reached (login
 * status 0), and the version is this SDK's own.
 */
package com.huawei.sci;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SciSys {

    /** Set by init; SciMedia reads it. */
    public static Context context;

    private static boolean appOnForeground;
    private static boolean screenUnlocked;

    /** Keeps the context; returns 0 (success). */
    public static int init(Context ctx, String packageName) {
        context = ctx;
        return 0;
    }

    public static void destory() {
    }

    /** 1 when logged in to the IMS server; the server is never reached here, so 0. */
    public static int getServerLoginStatus() {
        return 0;
    }

    private static String logRoot() {
        return context == null ? "" : context.getFilesDir().getAbsolutePath() + File.separator + "log"
                + File.separator;
    }

    public static String getCurLogPath() {
        return logRoot() + "cur" + File.separator;
    }

    public static String getLogPathInWorkPath() {
        return logRoot();
    }

    public static String getLogPathInSDCard() {
        return logRoot();
    }

    /** A one-way digest (SHA-256, hex) of the data, used where an id must not be stored as it is. */
    public static String encryptData(String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(data.hashCode());
        }
    }

    public static boolean isVersionChanged() {
        return false;
    }

    public static String getVersion() {
        return "1.3.130219";
    }

    public static String getBuildTime() {
        return "";
    }

    public static void setScreenUnLock(boolean unlocked) {
        screenUnlocked = unlocked;
    }

    public static void setAppOnForeGround(boolean onForeground) {
        appOnForeground = onForeground;
    }
}

/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcImIshareJNI {

    public static int Mtc_ImIShareSend(Object arg0, String arg1, String arg2, int arg3) {
        return 0;
    }

    public static int Mtc_ImIShareAccept(int arg0, String arg1) {
        return 0;
    }

    public static int Mtc_ImIShareReject(int arg0) {
        return 0;
    }

    public static int Mtc_ImIShareCancel(int arg0) {
        return 0;
    }

    public static int Mtc_ImIShareRelease(int arg0) {
        return 0;
    }

    public static Object Mtc_ImIShareGetCookie(int arg0) {
        return null;
    }

    public static int Mtc_ImIShareSetCookie(int arg0, Object arg1) {
        return 0;
    }

    public static String Mtc_ImIShareGetName(int arg0) {
        return "";
    }

    public static int Mtc_ImIShareGetType(int arg0) {
        return 0;
    }

    public static int Mtc_ImIShareGetSize(int arg0) {
        return 0;
    }

    public static int Mtc_ImIShareGetSentSize(int arg0) {
        return 0;
    }

    public static int Mtc_ImIShareGetRecvSize(int arg0) {
        return 0;
    }

    public static int Mtc_ImIShareGetPartpType(int arg0) {
        return 0;
    }

    public static int Mtc_ImIShareGetPartp(int arg0, MtcString arg1, MtcString arg2) {
        return 0;
    }

    public static int Mtc_ImIShareGetPartpLstId(int arg0) {
        return 0;
    }

    public static int Mtc_ImIShareGetOrigPartp(int arg0, MtcString arg1, MtcString arg2) {
        return 0;
    }

    public static int Mtc_ImIShareGetOrigIdPartp(int arg0, MtcString arg1, MtcString arg2) {
        return 0;
    }

    public static int Mtc_ImIShareGetSysDateTime(int arg0, long arg1) {
        return 0;
    }

    public static int Mtc_ImIShareGetDateTime(int arg0) {
        return 0;
    }
}

/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcImFthttpJNI {

    public static int Mtc_ImFtHttpO(Object arg0, String arg1, String arg2, String arg3, byte[] arg4) {
        return 0;
    }

    public static int Mtc_ImFtHttpG(Object arg0, int arg1, String arg2, String arg3, String arg4, byte[] arg5) {
        return 0;
    }

    public static int Mtc_ImFtHttpResumeO(Object arg0, boolean arg1, String arg2, String arg3, String arg4, String arg5, int arg6, int arg7) {
        return 0;
    }

    public static int Mtc_ImFtHttpResumeG(Object arg0, boolean arg1, int arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8) {
        return 0;
    }

    public static int Mtc_ImFtHttpAccept(int arg0, String arg1) {
        return 0;
    }

    public static int Mtc_ImFtHttpReject(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpCancel(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpRelease(int arg0) {
        return 0;
    }

    public static Object Mtc_ImFtHttpGetCookie(int arg0) {
        return null;
    }

    public static int Mtc_ImFtHttpSetCookie(int arg0, Object arg1) {
        return 0;
    }

    public static String Mtc_ImFtHttpGetMsgData(int arg0) {
        return "";
    }

    public static String Mtc_ImFtHttpGetUrl(int arg0) {
        return "";
    }

    public static int Mtc_ImFtHttpGetValidity(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetImdnType(int arg0) {
        return 0;
    }

    public static String Mtc_ImFtHttpGetImdnMsgId(int arg0) {
        return "";
    }

    public static String Mtc_ImFtHttpGetTransId(int arg0) {
        return "";
    }

    public static String Mtc_ImFtHttpGetGrpChatId(int arg0) {
        return "";
    }

    public static String Mtc_ImFtHttpGetName(int arg0) {
        return "";
    }

    public static String Mtc_ImFtHttpGetPath(int arg0) {
        return "";
    }

    public static String Mtc_ImFtHttpGetType(int arg0) {
        return "";
    }

    public static int Mtc_ImFtHttpGetSize(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetSentSize(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetRecvSize(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetStartOffset(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetStopOffset(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetPartpType(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetPartp(int arg0, MtcString arg1, MtcString arg2) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetPartpLstId(int arg0) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetOrigIdPartp(int arg0, MtcString arg1, MtcString arg2) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetSysDateTime(int arg0, long arg1) {
        return 0;
    }

    public static int Mtc_ImFtHttpGetDateTime(int arg0) {
        return 0;
    }

    public static boolean Mtc_ImFtHttpHasThumb(int arg0) {
        return false;
    }

    public static int Mtc_ImFtHttpGetThumbData(int arg0, MtcByteArray arg1) {
        return 0;
    }

    public static int Mtc_ImFtHttpClrThumbData(int arg0) {
        return 0;
    }
}

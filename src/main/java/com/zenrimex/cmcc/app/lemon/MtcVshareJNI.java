/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcVshareJNI {

    public static int Mtc_VSessCall(String arg0, Object arg1) {
        return 0;
    }

    public static int Mtc_VSessCallX(String arg0, String arg1, Object arg2) {
        return 0;
    }

    public static int Mtc_VSessAnswer(int arg0, Object arg1) {
        return 0;
    }

    public static int Mtc_VSessTerm(int arg0, int arg1) {
        return 0;
    }

    public static int Mtc_VSessCameraAttach(int arg0, String arg1) {
        return 0;
    }

    public static int Mtc_VSessCameraDetach(int arg0) {
        return 0;
    }

    public static int Mtc_VSessVideoStart(int arg0) {
        return 0;
    }

    public static int Mtc_VSessVideoStop(int arg0) {
        return 0;
    }

    public static int Mtc_VSessPartpGetIds(int arg0, MtcNumber arg1, MtcNumber arg2) {
        return 0;
    }

    public static int Mtc_VSessPartpGetRtpInfo(int arg0, int arg1, MtcNumber arg2, MtcNumber arg3, MtcNumber arg4) {
        return 0;
    }

    public static int Mtc_VSessPartpGetRenderArea(int arg0, MtcNumber arg1, int arg2, MtcNumber arg3) {
        return 0;
    }

    public static int Mtc_VSessPartpSetRenderArea(int arg0, MtcNumber arg1, int arg2, MtcNumber arg3) {
        return 0;
    }

    public static boolean Mtc_VSessHasTalk(int arg0) {
        return false;
    }

    public static Object Mtc_VSessGetCookie(int arg0) {
        return null;
    }

    public static int Mtc_VSessSetCookie(int arg0, Object arg1) {
        return 0;
    }

    public static int Mtc_VSessGetPeerUri(int arg0, MtcString arg1, MtcString arg2) {
        return 0;
    }

    public static int Mtc_VSessGetPeerId(int arg0, MtcString arg1, MtcString arg2) {
        return 0;
    }

    public static int Mtc_VSessRecVideoStart(int arg0, String arg1) {
        return 0;
    }

    public static int Mtc_VSessRecVideoStop(int arg0) {
        return 0;
    }

    public static int Mtc_VSessVideoCanRec(int arg0) {
        return 0;
    }

    public static boolean Mtc_VSessHasOfferAnswer(int arg0) {
        return false;
    }

    public static int Mtc_VSessGetVideoSize(int arg0, MtcNumber arg1, MtcNumber arg2) {
        return 0;
    }

    public static int Mtc_VSessGetVideoRemoteSize(int arg0, MtcNumber arg1, MtcNumber arg2) {
        return 0;
    }

    public static int Mtc_VSessGetVideoLocalSize(int arg0, MtcNumber arg1, MtcNumber arg2) {
        return 0;
    }

    public static String Mtc_VSessGetName(int arg0) {
        return "";
    }

    public static String Mtc_VSessGetStatDesc(int arg0) {
        return "";
    }
}

/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcCliJNI {

    public static int Mtc_CliInit(String arg0) {
        return 0;
    }

    public static void Mtc_CliDestroy() {
    }

    public static int Mtc_CliOpen(String arg0) {
        return 0;
    }

    public static void Mtc_CliClose() {
    }

    public static int Mtc_CliStart() {
        return 0;
    }

    public static void Mtc_CliStop() {
    }

    public static int Mtc_CliLogin(int arg0, String arg1) {
        return 0;
    }

    public static int Mtc_CliRelogin(int arg0, String arg1) {
        return 0;
    }

    public static int Mtc_CliEnterAkaRsp(Object arg0, String arg1, String arg2, String arg3, String arg4) {
        return 0;
    }

    public static int Mtc_CliEnterDgstPwd(Object arg0, String arg1) {
        return 0;
    }

    public static int Mtc_CliRefresh() {
        return 0;
    }

    public static int Mtc_CliLogout() {
        return 0;
    }

    public static int Mtc_CliInfo(String arg0, String arg1) {
        return 0;
    }

    public static int Mtc_CliGetRegState() {
        return 0;
    }

    public static int Mtc_CliDrive(int arg0) {
        return 0;
    }

    public static int Mtc_CliDetLclIp() {
        return 0;
    }

    public static String Mtc_CliGetDevId() {
        return "";
    }

    public static int Mtc_CliDownloadMmp() {
        return 0;
    }
}

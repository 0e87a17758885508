/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcCliCfgJNI {

    public static void Mtc_CliCfgSetLogLevel(int arg0) {
    }

    public static int Mtc_CliCfgSetLogPrint(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CliCfgGetUseDetLclIp() {
        return false;
    }

    public static int Mtc_CliCfgSetUseDetLclIp(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CliCfgGetSuptNetDetect() {
        return false;
    }

    public static int Mtc_CliCfgSetSuptNetDetect(boolean arg0) {
        return 0;
    }

    public static boolean Mtc_CliCfgGetSuptEncPwd() {
        return false;
    }

    public static int Mtc_CliCfgSetSuptEncPwd(boolean arg0) {
        return 0;
    }

    public static int Mtc_CliCfgGetRegCap() {
        return 0;
    }

    public static int Mtc_CliCfgSetRegCap(int arg0) {
        return 0;
    }

    public static int Mtc_CliCfgClrRegCap(int arg0) {
        return 0;
    }

    public static int Mtc_CliCfgSetLogDir(String arg0) {
        return 0;
    }

    public static String Mtc_CliCfgGetLogDir() {
        return "";
    }

    public static int Mtc_CliCfgSetLicenseFileName(String arg0) {
        return 0;
    }

    public static int Mtc_CliCfgSetContext(Object arg0) {
        return 0;
    }
}

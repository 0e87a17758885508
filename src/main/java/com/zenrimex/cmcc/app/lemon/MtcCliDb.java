/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcCliDb {

    public static int Mtc_CliDbGetSipRegTpt() {
        return 0;
    }

    public static String Mtc_CliDbGetUserName() {
        return "";
    }

    public static void Mtc_CliDbSetDataBearerType(int arg0) {
    }
}

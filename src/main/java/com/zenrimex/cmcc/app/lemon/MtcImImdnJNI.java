/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcImImdnJNI {

    public static int Mtc_ImdnSendDisp(int arg0, String arg1, String arg2, String arg3, String arg4) {
        return 0;
    }

    public static int Mtc_ImdnSendBurn(String arg0, String arg1, String arg2, String arg3) {
        return 0;
    }

    public static String Mtc_ImdnGetIMsgId(int arg0) {
        return "";
    }

    public static int Mtc_ImdnGetPartp(int arg0, MtcString arg1, MtcString arg2) {
        return 0;
    }
}

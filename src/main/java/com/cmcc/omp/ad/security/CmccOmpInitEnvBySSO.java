/*
 * Stand-in for the operator's ad-protection device encryption, which runs in its native library
 * (not available here): there is no encrypted device id.
 */
package com.cmcc.omp.ad.security;

public class CmccOmpInitEnvBySSO {

    public static String getEncryptedDeviceid(String arg0, String arg1, String arg2) {
        return "";
    }
}

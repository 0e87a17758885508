/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.omp.ad.security;

public class CmccOmpInitEnvBySSO {

    public static String getEncryptedDeviceid(String arg0, String arg1, String arg2) {
        return "";
    }
}

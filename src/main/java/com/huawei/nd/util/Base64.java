/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.huawei.nd.util;

public class Base64 {

    public static byte[] decode(Object arg0, int arg1) {
        return null;
    }

    public static String encodeToString(byte[] arg0, int arg1) {
        return "";
    }
}

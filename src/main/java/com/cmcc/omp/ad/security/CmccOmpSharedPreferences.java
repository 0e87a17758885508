/*
 * Stand-in for the operator's ad-protection store, which the never-initialised protection
 * environment would fill: it holds no counter and no device id.
 */
package com.cmcc.omp.ad.security;

public class CmccOmpSharedPreferences {

    public static String getCounter() {
        return "";
    }

    public static String getDeviceid() {
        return "";
    }
}

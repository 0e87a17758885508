/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.ds;

import android.content.Context;

public class AoiPushSetting {

    public static void updateAoiInit(int arg0, Context arg1) {
    }

    public static int readSendMessageFailed(Context arg0) {
        return 0;
    }

    public static void updateBootComplete(int arg0, Context arg1) {
    }

    public static String readDnsIp(Context arg0) {
        return "";
    }

    public static String readDnsPort(Context arg0) {
        return "";
    }

    public static AoiGwInfo readAoiGwInfo(Context arg0) {
        return null;
    }

    public static String readAoiGwPasskey(Context arg0) {
        return "";
    }

    public static int readLid(Context arg0) {
        return 0;
    }

    public static void updateLid(String arg0, Context arg1) {
    }

    public static String readAOPVersion(Context arg0) {
        return "";
    }

    public static void updateAOPVersion(String arg0, Context arg1) {
    }

    public static void delete(Context arg0) {
    }

    public static void deleteDNS(Context arg0) {
    }

    public static String readInterval(Context arg0) {
        return "";
    }

    public static Object readFusionREG(Context arg0) {
        return null;
    }

    public static String readRetry(Context arg0) {
        return "";
    }

    public static long readHeartBeatTime(Context arg0) {
        return 0;
    }

    public static int readAoiInit(Context arg0) {
        return 0;
    }

    public static void updateHeartBeatTime(int arg0, Context arg1) {
    }

    public static void updateInterval(String arg0, Context arg1) {
    }

    public static void updateRetry(String arg0, Context arg1) {
    }

    public static void updateFusionREG(String arg0, Context arg1) {
    }

    public static String readDnsSMS(Context arg0) {
        return "";
    }
}

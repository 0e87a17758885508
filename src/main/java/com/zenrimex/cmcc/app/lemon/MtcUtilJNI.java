/*
 * Stand-in for the JNI binding of the lemon call engine's native library, which is not available
 * here (no library of this SDK is loaded): each call does nothing and answers a neutral value
 * (0, false, empty).
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcUtilJNI {

    public static void Mtc_AnyLogErrStr(String arg0, String arg1) {
    }

    public static void Mtc_AnyLogInfoStr(String arg0, String arg1) {
    }

    public static void Mtc_AnyLogDbgStr(String arg0, String arg1) {
    }

    public static int Mtc_GetLclIpCnt() {
        return 0;
    }

    public static String Mtc_GetLclIp(int arg0) {
        return "";
    }

    public static int Mtc_GetAccessNetType() {
        return 0;
    }

    public static int Mtc_TimerCreate(int arg0, boolean arg1, long arg2, MtcNumber arg3) {
        return 0;
    }

    public static int Mtc_TimerDelete(int arg0) {
        return 0;
    }

    public static int Mtc_TimerStart(int arg0, int arg1) {
        return 0;
    }

    public static int Mtc_TimerStop(int arg0) {
        return 0;
    }

    public static boolean Mtc_TimerIsRun(int arg0) {
        return false;
    }

    public static int Mtc_TimerSchedule(int arg0, long arg1, int arg2) {
        return 0;
    }

    public static int Mtc_Time2SysTime(int arg0, long arg1, ST_MTC_SYS_TIME arg2) {
        return 0;
    }

    public static int Mtc_SysTime2Time(long arg0, ST_MTC_SYS_TIME arg1, MtcNumber arg2) {
        return 0;
    }

    public static int Mtc_CmdRun(String arg0) {
        return 0;
    }

    public static void delete_ST_MTC_SYS_TIME(long arg0) {
    }

    public static void ST_MTC_SYS_TIME_wYear_set(long arg0, ST_MTC_SYS_TIME arg1, int arg2) {
    }

    public static int ST_MTC_SYS_TIME_wYear_get(long arg0, ST_MTC_SYS_TIME arg1) {
        return 0;
    }

    public static void ST_MTC_SYS_TIME_ucMonth_set(long arg0, ST_MTC_SYS_TIME arg1, short arg2) {
    }

    public static short ST_MTC_SYS_TIME_ucMonth_get(long arg0, ST_MTC_SYS_TIME arg1) {
        return 0;
    }

    public static void ST_MTC_SYS_TIME_ucDay_set(long arg0, ST_MTC_SYS_TIME arg1, short arg2) {
    }

    public static short ST_MTC_SYS_TIME_ucDay_get(long arg0, ST_MTC_SYS_TIME arg1) {
        return 0;
    }

    public static void ST_MTC_SYS_TIME_ucWeekDay_set(long arg0, ST_MTC_SYS_TIME arg1, short arg2) {
    }

    public static short ST_MTC_SYS_TIME_ucWeekDay_get(long arg0, ST_MTC_SYS_TIME arg1) {
        return 0;
    }

    public static void ST_MTC_SYS_TIME_ucHour_set(long arg0, ST_MTC_SYS_TIME arg1, short arg2) {
    }

    public static short ST_MTC_SYS_TIME_ucHour_get(long arg0, ST_MTC_SYS_TIME arg1) {
        return 0;
    }

    public static void ST_MTC_SYS_TIME_ucMinute_set(long arg0, ST_MTC_SYS_TIME arg1, short arg2) {
    }

    public static short ST_MTC_SYS_TIME_ucMinute_get(long arg0, ST_MTC_SYS_TIME arg1) {
        return 0;
    }

    public static void ST_MTC_SYS_TIME_ucSecond_set(long arg0, ST_MTC_SYS_TIME arg1, short arg2) {
    }

    public static short ST_MTC_SYS_TIME_ucSecond_get(long arg0, ST_MTC_SYS_TIME arg1) {
        return 0;
    }

    public static void ST_MTC_SYS_TIME_iTzOffset_set(long arg0, ST_MTC_SYS_TIME arg1, int arg2) {
    }

    public static int ST_MTC_SYS_TIME_iTzOffset_get(long arg0, ST_MTC_SYS_TIME arg1) {
        return 0;
    }

    public static long new_ST_MTC_SYS_TIME() {
        return 0;
    }
}

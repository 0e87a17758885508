/*
 * Forwards each static call for logging, local addresses, network type, timers, time conversion
 * and command running to the same-named MtcUtilJNI method, and returns its result unchanged.
 * Callback and time-struct wrappers are turned into long pointers by getCPtr first.
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcUtil implements MtcUtilConstants {
  public static void Mtc_AnyLogErrStr(String tag, String text) {
    MtcUtilJNI.Mtc_AnyLogErrStr(tag, text);
  }

  public static void Mtc_AnyLogInfoStr(String tag, String text) {
    MtcUtilJNI.Mtc_AnyLogInfoStr(tag, text);
  }

  public static void Mtc_AnyLogDbgStr(String tag, String text) {
    MtcUtilJNI.Mtc_AnyLogDbgStr(tag, text);
  }

  public static int Mtc_GetLclIpCnt() {
    return MtcUtilJNI.Mtc_GetLclIpCnt();
  }

  public static String Mtc_GetLclIp(int index) {
    return MtcUtilJNI.Mtc_GetLclIp(index);
  }

  public static int Mtc_GetAccessNetType() {
    return MtcUtilJNI.Mtc_GetAccessNetType();
  }

  /**
   * notice reaches native code only as the long from getCPtr, while args goes as the MtcNumber
   * object itself.
   */
  public static int Mtc_TimerCreate(int id, boolean start, SWIGTYPE_p_f_unsigned_int_size_t__void notice, MtcNumber args) {
    return MtcUtilJNI.Mtc_TimerCreate(id, start, SWIGTYPE_p_f_unsigned_int_size_t__void.getCPtr(notice), args);
  }

  public static int Mtc_TimerDelete(int id) {
    return MtcUtilJNI.Mtc_TimerDelete(id);
  }

  public static int Mtc_TimerStart(int id, int interval) {
    return MtcUtilJNI.Mtc_TimerStart(id, interval);
  }

  public static int Mtc_TimerStop(int id) {
    return MtcUtilJNI.Mtc_TimerStop(id);
  }

  public static boolean Mtc_TimerIsRun(int id) {
    return MtcUtilJNI.Mtc_TimerIsRun(id);
  }

  /**
   * Unlike Mtc_TimerCreate, args is a plain int here and no timer id is passed in.
   */
  public static int Mtc_TimerSchedule(int interval, SWIGTYPE_p_f_size_t__void notice, int args) {
    return MtcUtilJNI.Mtc_TimerSchedule(interval, SWIGTYPE_p_f_size_t__void.getCPtr(notice), args);
  }

  /**
   * Both the pointer and the sysTime object are passed to native code, so the wrapper stays
   * referenced for the whole call.
   */
  public static int Mtc_Time2SysTime(int time, ST_MTC_SYS_TIME sysTime) {
    return MtcUtilJNI.Mtc_Time2SysTime(time, ST_MTC_SYS_TIME.getCPtr(sysTime), sysTime);
  }

  public static int Mtc_SysTime2Time(ST_MTC_SYS_TIME sysTime, MtcNumber time) {
    return MtcUtilJNI.Mtc_SysTime2Time(ST_MTC_SYS_TIME.getCPtr(sysTime), sysTime, time);
  }

  public static int Mtc_CmdRun(String cmd) {
    return MtcUtilJNI.Mtc_CmdRun(cmd);
  }

}

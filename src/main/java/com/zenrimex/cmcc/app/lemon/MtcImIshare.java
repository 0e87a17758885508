package com.zenrimex.cmcc.app.lemon;

/**
 * These are static pass-throughs to MtcImIshareJNI, and each IShare transfer is addressed by the
 * int handle hImIshare. Unlike MtcImFthttp, the file type here is an int, both when sending and
 * when read back through Mtc_ImIShareGetType.
 */
public class MtcImIshare implements MtcImIshareConstants {
  /**
   * 发送IShare文件
   * @param [in] cookie 业务cookie
   * @param [in] uri 对方uri
   * @param [in] path 文件路径
   * @param [in] biztype 文件类型
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareSend(Object cookie, String uri, String path, int biztype) {
    return MtcImIshareJNI.Mtc_ImIShareSend(cookie, uri, path, biztype);
  }

  /**
   * 接收IShare文件
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareAccept(int hImIshare, String path) {
    return MtcImIshareJNI.Mtc_ImIShareAccept(hImIshare, path);
  }

  /**
   * 拒绝接收IShare文件
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareReject(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareReject(hImIshare);
  }

  /**
   * 取消发文/收文过程
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareCancel(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareCancel(hImIshare);
  }

  /**
   * 释放IShare文件传送
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareRelease(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareRelease(hImIshare);
  }

  /**
   * 获取业务cookie
   * @return 返回cookie
   */
  public static Object Mtc_ImIShareGetCookie(int hImIshare) {
    // The cookie comes back as a plain Object, so the caller must cast it to the type it stored.
    return MtcImIshareJNI.Mtc_ImIShareGetCookie(hImIshare);
  }

  /**
   * 设置业务cookie
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareSetCookie(int hImIshare, Object cookie) {
    return MtcImIshareJNI.Mtc_ImIShareSetCookie(hImIshare, cookie);
  }

  /**
   * 获取文件名
   * @return 返回文件名
   */
  public static String Mtc_ImIShareGetName(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareGetName(hImIshare);
  }

  /**
   * 获取IShare的文件类型
   * @return 返回文件类型
   */
  public static int Mtc_ImIShareGetType(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareGetType(hImIshare);
  }

  /**
   * 获取文件大小
   * @return 返回文件大小
   */
  public static int Mtc_ImIShareGetSize(int hImIshare) {
    // The size is an int, so it cannot exceed 2147483647 bytes. The sent and received sizes have
    // the same limit.
    return MtcImIshareJNI.Mtc_ImIShareGetSize(hImIshare);
  }

  /**
   * 获取已发送的文件大小
   * @return 返回已发送文件大小
   */
  public static int Mtc_ImIShareGetSentSize(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareGetSentSize(hImIshare);
  }

  /**
   * 获取已接收的文件大小
   * @return 返回已接收文件大小
   */
  public static int Mtc_ImIShareGetRecvSize(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareGetRecvSize(hImIshare);
  }

  /**
   * 获取对端类型
   * @return 返回对端类型
   */
  public static int Mtc_ImIShareGetPartpType(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareGetPartpType(hImIshare);
  }

  /**
   * 获取发送者信息
   * @param [out] uri 发送者URI
   * @param [out] displayName 发送者显示名称
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareGetPartp(int hImIshare, MtcString uri, MtcString displayName) {
    // uri and displayName are output holders. Read them only after a return of 0.
    return MtcImIshareJNI.Mtc_ImIShareGetPartp(hImIshare, uri, displayName);
  }

  /**
   * 获取列表ID
   * @return 返回列表ID
   */
  public static int Mtc_ImIShareGetPartpLstId(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareGetPartpLstId(hImIshare);
  }

  /**
   * 获取发起IShare的发送者信息
   * @param [out] uri 发送者URI
   * @param [out] displayName 发送者显示名称
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareGetOrigPartp(int hImIshare, MtcString uri, MtcString displayName) {
    // These are out-parameters naming the party who started the IShare. This can differ from the
    // sender given by Mtc_ImIShareGetPartp.
    return MtcImIshareJNI.Mtc_ImIShareGetOrigPartp(hImIshare, uri, displayName);
  }

  /**
   * 获取original-id字段的参与者
   * @param [out] uri 发送者URI
   * @param [out] displayName 发送者显示名称
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareGetOrigIdPartp(int hImIshare, MtcString uri, MtcString displayName) {
    // These are out-parameters taken from the original-id field.
    return MtcImIshareJNI.Mtc_ImIShareGetOrigIdPartp(hImIshare, uri, displayName);
  }

  /**
   * 获取SYS时间
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImIShareGetSysDateTime(int hImIshare, SWIGTYPE_p_ST_MTC_SYS_TIME sysTime) {
    // The sysTime wrapper is converted to its native pointer, and the time is written into that
    // struct. The int result is only the error code.
    return MtcImIshareJNI.Mtc_ImIShareGetSysDateTime(hImIshare, SWIGTYPE_p_ST_MTC_SYS_TIME.getCPtr(sysTime));
  }

  /**
   * 获取时间
   * @return 返回时间
   */
  public static int Mtc_ImIShareGetDateTime(int hImIshare) {
    return MtcImIshareJNI.Mtc_ImIShareGetDateTime(hImIshare);
  }
}

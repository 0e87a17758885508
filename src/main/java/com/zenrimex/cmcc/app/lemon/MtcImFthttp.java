package com.zenrimex.cmcc.app.lemon;

/**
 * Every method here is a static pass-through to MtcImFthttpJNI, so return values and error codes
 * come unchanged from the native layer. After a transfer starts, it is addressed only by the int
 * handle hImFthttpTrx.
 */
public class MtcImFthttp implements MtcImFthttpConstants {
  /**
   * 发送文件(一对一)
   * @param [in] cookie 业务cookie
   * @param [in] uri 对方uri
   * @param [in] path 文件路径
   * @param [in] type 文件类型
   * @param [in] tmbData 缩略图
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpO(Object cookie, String uri, String path, String type, byte[] tmbData) {
    // The thumbnail bytes are passed to the native call without change. No check on their length
    // or content is made here.
    return MtcImFthttpJNI.Mtc_ImFtHttpO(cookie, uri, path, type, tmbData);
  }

  /**
   * 发送文件(群聊)
   * @param [in] cookie 业务cookie
   * @param [in] hGrpChat 会话句柄
   * @param [in] gpId 群组ID
   * @param [in] path 文件路径
   * @param [in] type 文件类型
   * @param [in] tmbData 缩略图
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpG(Object cookie, int hGrpChat, String gpId,
      String path, String type, byte[] tmbData) {
    // The group send takes the hGrpChat session handle and the gpId group ID together.
    return MtcImFthttpJNI.Mtc_ImFtHttpG(cookie, hGrpChat, gpId, path, type, tmbData);
  }

  /**
   * 恢复发送文件(一对一)
   * @param [in] cookie 业务cookie
   * @param [in] sender 自己是否为发送端
   * @param [in] uri 对端uri
   * @param [in] url 文件url
   * @param [in] name 文件名
   * @param [in] type 文件类型
   * @param [in] start 发送起始位置
   * @param [in] stop 发送终止位置
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpResumeO(Object cookie, boolean sender, String uri,
      String url, String name, String type, int start, int stop) {
    // start and stop are Java ints, so resume offsets can go no higher than 2147483647 bytes.
    // Larger files cannot be resumed past that point through this signature.
    return MtcImFthttpJNI.Mtc_ImFtHttpResumeO(cookie, sender, uri, url, name, type, start, stop);
  }

  /**
   * 恢复发送文件(群聊)
   * @param [in] cookie 业务cookie
   * @param [in] sender 自己是否为发送端
   * @param [in] hGrpChat 会话句柄
   * @param [in] gpId 群组ID
   * @param [in] url 文件url
   * @param [in] name 文件名
   * @param [in] type 文件类型
   * @param [in] start 发送起始位置
   * @param [in] stop 发送终止位置
   * @return 返回错误码，0表示成功
   */
 public static int Mtc_ImFtHttpResumeG(Object cookie, boolean sender, int hGrpChat, String gpId,
      String url, String name, String type, int start, int stop) {
    // This has the same int limit on start and stop as the one-to-one resume. The group is
    // identified by both the hGrpChat handle and the gpId string.
    return MtcImFthttpJNI.Mtc_ImFtHttpResumeG(cookie, sender, hGrpChat, gpId, url, name, type, start, stop);
  }

  /**
   * 接收文件
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpAccept(int hImFthttpTrx, String path) {
    return MtcImFthttpJNI.Mtc_ImFtHttpAccept(hImFthttpTrx, path);
  }

  /**
   * 拒绝接收文件
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpReject(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpReject(hImFthttpTrx);
  }

  /**
   * 取消文件发送/接受过程
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpCancel(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpCancel(hImFthttpTrx);
  }

  /**
   * 释放文件传送
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpRelease(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpRelease(hImFthttpTrx);
  }

  /**
   * 获取业务cookie
   * @return cookie
   */
 public static Object Mtc_ImFtHttpGetCookie(int hImFthttpTrx) {
    // The cookie is stored and returned as a plain Object without any cast. The caller must know
    // which type it set through Mtc_ImFtHttpSetCookie or a send call.
    return MtcImFthttpJNI.Mtc_ImFtHttpGetCookie(hImFthttpTrx);
  }

  /**
   * 设置业务cookie
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpSetCookie(int hImFthttpTrx, Object cookie) {
    return MtcImFthttpJNI.Mtc_ImFtHttpSetCookie(hImFthttpTrx, cookie);
  }

  /**
   * 获取消息数据
   * @return 返回消息数据
   */
  public static String Mtc_ImFtHttpGetMsgData(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetMsgData(hImFthttpTrx);
  }

  /**
   * 获取文件的存储URL
   * @return 返回文件存储URL字符串
   */
  public static String Mtc_ImFtHttpGetUrl(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetUrl(hImFthttpTrx);
  }

  /**
   * 获取消息有效期
   * @return 返回有效期
   */
  public static int Mtc_ImFtHttpGetValidity(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetValidity(hImFthttpTrx);
  }

  /**
   * 获取消息IMDN通知类型
   * @return 返回消息类型
   */
  public static int Mtc_ImFtHttpGetImdnType(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetImdnType(hImFthttpTrx);
  }

  /**
   * 获取消息IMDN messageId
   * @return 返回消息ID
   */
  public static String Mtc_ImFtHttpGetImdnMsgId(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetImdnMsgId(hImFthttpTrx);
  }

  /**
   * 获取传送ID
   * @return 返回传送ID
   */
  public static String Mtc_ImFtHttpGetTransId(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetTransId(hImFthttpTrx);
  }

  /**
   * 获取群组ID
   * @return 返回群组ID
   */
  public static String Mtc_ImFtHttpGetGrpChatId(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetGrpChatId(hImFthttpTrx);
  }

  /**
   * 获取文件名
   * @return 返回文件名
   */
  public static String Mtc_ImFtHttpGetName(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetName(hImFthttpTrx);
  }

  /**
   * 获取路径
   * @return 返回文件路径
   */
  public static String Mtc_ImFtHttpGetPath(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetPath(hImFthttpTrx);
  }

  /**
   * 获取文件类型
   * @return 返回文件类型
   */
  public static String Mtc_ImFtHttpGetType(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetType(hImFthttpTrx);
  }

  /**
   * 获取文件大小
   * @return 返回文件大小
   */
  public static int Mtc_ImFtHttpGetSize(int hImFthttpTrx) {
    // The size is returned as an int, so it cannot express lengths above 2147483647. The sent and
    // received sizes below have the same limit.
    return MtcImFthttpJNI.Mtc_ImFtHttpGetSize(hImFthttpTrx);
  }

  /**
   * 获取已发送文件大小
   * @return 返回已发送文件大小
   */
  public static int Mtc_ImFtHttpGetSentSize(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetSentSize(hImFthttpTrx);
  }

  /**
   * 获取已接收文件大小
   * @return 返回已接收文件大小
   */
  public static int Mtc_ImFtHttpGetRecvSize(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetRecvSize(hImFthttpTrx);
  }

  /**
   * 获取续传文件起始位置
   * @return 返回续传文件起始位置
   */
  public static int Mtc_ImFtHttpGetStartOffset(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetStartOffset(hImFthttpTrx);
  }

  /**
   * 获取续传文件终止位置
   * @return 返回续传文件终止位置
   */
  public static int Mtc_ImFtHttpGetStopOffset(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetStopOffset(hImFthttpTrx);
  }

  /**
   * 获取对端类型
   * @return 返回对端类型
   */
  public static int Mtc_ImFtHttpGetPartpType(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetPartpType(hImFthttpTrx);
  }

  /**
   * 获取发送者信息
   * @param [out] uri 对方uri
   * @param [out] displayName 对方显示名
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpGetPartp(int hImFthttpTrx, MtcString uri, MtcString displayName) {
    // uri and displayName are output holders filled by the native call. Read them only after the
    // call returns 0.
    return MtcImFthttpJNI.Mtc_ImFtHttpGetPartp(hImFthttpTrx, uri, displayName);
  }

  /**
   * 获取参与者列表ID(群聊)
   * @return 返回参与者列表ID
   */
  public static int Mtc_ImFtHttpGetPartpLstId(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetPartpLstId(hImFthttpTrx);
  }

  /**
   * 获取original-id字段的参与者
   * @param [out] uri 对方uri
   * @param [out] displayName 对方显示名
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpGetOrigIdPartp(int hImFthttpTrx, MtcString uri, MtcString displayName) {
    // These are out-parameters, as in Mtc_ImFtHttpGetPartp. The values come from the original-id
    // field rather than the sender.
    return MtcImFthttpJNI.Mtc_ImFtHttpGetOrigIdPartp(hImFthttpTrx, uri, displayName);
  }

  /**
   * 获取系统时间
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpGetSysDateTime(int hImFthttpTrx, SWIGTYPE_p_ST_MTC_SYS_TIME sysTime) {
    // The sysTime wrapper is turned into its native pointer before the call. The time is written
    // into that native struct, and the int result is only the error code.
    return MtcImFthttpJNI.Mtc_ImFtHttpGetSysDateTime(hImFthttpTrx, SWIGTYPE_p_ST_MTC_SYS_TIME.getCPtr(sysTime));
  }

  /**
   * 获取时间
   * @return 返回时间
   */
  public static int Mtc_ImFtHttpGetDateTime(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpGetDateTime(hImFthttpTrx);
  }

  /**
   * 是否存在缩略图
   * @return 返回是否缩略图存在
   */
  public static boolean Mtc_ImFtHttpHasThumb(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpHasThumb(hImFthttpTrx);
  }

  /**
   * 获取收到的图片缩略图的文件数据
   * @param [out] tmbData 缩略图的文件数据
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpGetThumbData(int hImFthttpTrx, MtcByteArray tmbData) {
    // tmbData is an out-parameter the native layer fills. Calling Mtc_ImFtHttpHasThumb first tells
    // whether there is anything to fetch.
    return MtcImFthttpJNI.Mtc_ImFtHttpGetThumbData(hImFthttpTrx, tmbData);
  }

  /**
   * 清空缩略图文件数据
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImFtHttpClrThumbData(int hImFthttpTrx) {
    return MtcImFthttpJNI.Mtc_ImFtHttpClrThumbData(hImFthttpTrx);
  }
}

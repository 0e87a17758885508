package com.zenrimex.cmcc.app.lemon;

/**
 * These are static pass-throughs to MtcImImdnJNI. Unlike the other two classes, it does not
 * implement a constants interface.
 */
public class MtcImImdn {
  /**
   * IMDN发送消息已读
   * @param [in] type IMDN类型
   * @param [in] msgId 发送消息的消息ID
   * @param [in] uri 对端uri
   * @param [in] show 对端显示名
   * @param [in] data 附加结构化数据字段
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImdnSendDisp(int type, String msgId, String uri, String show, String data) {
    // The type value is passed to the native layer without any check.
    return MtcImImdnJNI.Mtc_ImdnSendDisp(type, msgId, uri, show, data);
  }

  /**
   * IMDN传送焚毁消息已读
   * @param [in] ids 消息ID
   * @param [in] uri 对端uri
   * @param [in] show 对端显示名
   * @param [in] data 附加结构化数据字段
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImdnSendBurn(String ids, String uri, String show, String data) {
    return MtcImImdnJNI.Mtc_ImdnSendBurn(ids, uri, show, data);
  }

  /**
   * 获取IMDN消息的messageId字段
   * @return 返回消息ID
   */
  public static String Mtc_ImdnGetIMsgId(int hImImdn) {
    return MtcImImdnJNI.Mtc_ImdnGetIMsgId(hImImdn);
  }

  /**
   * 获取IMDN消息的接收方
   * @param [out] uri 对端号码
   * @param [out] displayName 对端昵称
   * @return 返回错误码，0表示成功
   */
  public static int Mtc_ImdnGetPartp(int hImImdn, MtcString uri, MtcString displayName) {
    // uri and displayName are filled by the native call. Read them only when the call returns 0.
    return MtcImImdnJNI.Mtc_ImdnGetPartp(hImImdn, uri, displayName);
  }
}

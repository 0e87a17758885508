package com.obvalin.sdk.imps.bop.login.inter;

import com.obvalin.sdk.common.inter.Action;

/**
 * Login and account operations. Each call returns nothing; its result is delivered to the given
 * Action.
 */
public interface ILoginModule {
  /**
   * 获取验证码图片
   * 
   * @param action
   */
  void makeCertPic(Action<MakeCertPicResponseArgs> action);

  /**
   * 验证验证码
   * 
   * @param args
   * @param action
   */
  void verifyCertPic(VerifyCertPicRequestArgs args, Action<ResponseArgs> action);

  /**
   * 注册
   * 
   * @param args
   * @param action
   */
  void registerWithCertPic(RegisterWithCertPicRequestArgs args, Action<ResponseArgs> action);

  /**
   * 登录
   * 
   * @param args
   * @param action
   */
  void login(LoginRequestArgs args, Action<ResponseArgs> action);

  /**
   * 注销
   * 
   * @param action
   */
  void unLogin(Action<ResponseArgs> action);

  /**
   * 自动登录
   * 
   * @param action
   */
  void autoLogin(Action<ResponseArgs> action);

  /**
   * 密码修改
   * 
   * @param args
   * @param action
   */
  void modifyPwd(ModifyPwdRequestArgs args, Action<ResponseArgs> action);

  /**
   * 密码找回
   * 
   * @param args
   * @param action
   */
  void resetPwd(ResetPwdRequestArgs args, Action<ResetPwdResponseArgs> action);

  /**
   * 上传备份通讯录信息
   * 
   * @param args
   * @param action
   */
  void uploadBuddyList(UploadBuddyRequest args, Action<ResponseArgs> action);

  /**
   * 获取短信验证码
   * 
   * @param args
   * @param action
   */
  void getSmsPwd(GetSmsPwdRequestArgs args, Action<GetSmsPwdResponseArgs> action);

  /**
   * 短信验证码登陆
   * 
   * @param args
   * @param action
   */
  void loginBySmsPwd(LoginBySmsPwdRequestArgs args, Action<ResponseArgs> action);

  /**
   * 清空全部用户数据
   * 
   * @param rspAction
   */
  void clearAllData(Action<ResponseArgs> rspAction);

  /**
   * Broadcast action string. Receivers match this exact text, so changing it means no receiver
   * matches any more.
   */
  public static final String AUTO_LOGIN_FAILED_BROADCAST =
      "com.obvalin.sdk.imps.bop.broadcast.AUTO_LOGIN_FAILED_BROADCAST";

}

/*
 * Implements ILoginModule by turning each account call into an Intent and handing it, with the
 * caller's callback, to the ICoreListener given at construction. The action string names the
 * operation. When a call has request arguments, the Parcelable is attached as an extra whose key
 * is the same string as the action. Four calls (makeCertPic, unLogin, autoLogin and clearAllData)
 * send a bare Intent with no extras. No method returns a result directly; any reply can only come
 * through the Action passed in.
 */
package com.obvalin.sdk.imps.bop.login.inter;

import android.content.Intent;

import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.imps.inter.ICoreListener;

public class LoginModule implements ILoginModule {

  /**
   * Every method uses this field. It is set once in the constructor and never null-checked, so if
   * it is null each call throws a NullPointerException.
   */
  private ICoreListener bindService;

  public LoginModule(ICoreListener bindService) {
    this.bindService = bindService;
  }

  @Override
  public void makeCertPic(Action<MakeCertPicResponseArgs> action) {
    // This action needs no request arguments, so only the action string is sent. The callback is
    // typed for MakeCertPicResponseArgs rather than ResponseArgs.
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_CERTPIC");
    bindService.process(intent, action);
  }

  @Override
  public void verifyCertPic(VerifyCertPicRequestArgs args, Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_VERIFY_CERPIC");
    // The extra key repeats the action string, so anything reading this extra must use that same
    // key. The two strings must be changed together to keep this pairing.
    intent.putExtra("com.obvalin.sdk.logic.AccountLogic.ACTION_VERIFY_CERPIC", args);
    bindService.process(intent, action);
  }

  @Override
  public void registerWithCertPic(RegisterWithCertPicRequestArgs args, Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_REGISTER_WITH_CERTPIC");
    intent.putExtra("com.obvalin.sdk.logic.AccountLogic.ACTION_REGISTER_WITH_CERTPIC", args);
    bindService.process(intent, action);
  }

  @Override
  public void login(LoginRequestArgs args, Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN");
    intent.putExtra("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN", args);
    bindService.process(intent, action);
  }

  @Override
  public void unLogin(Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGOUT");
    bindService.process(intent, action);
  }

  @Override
  public void modifyPwd(ModifyPwdRequestArgs args, Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_MODIFY_PWD");
    intent.putExtra("com.obvalin.sdk.logic.AccountLogic.ACTION_MODIFY_PWD", args);
    bindService.process(intent, action);
  }

  @Override
  public void resetPwd(ResetPwdRequestArgs args, Action<ResetPwdResponseArgs> action) {
    // Unlike most calls here, the callback is typed for ResetPwdResponseArgs, so the caller
    // receives that type rather than plain ResponseArgs.
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_RESET_PWD");
    intent.putExtra("com.obvalin.sdk.logic.AccountLogic.ACTION_RESET_PWD", args);
    bindService.process(intent, action);
  }

  @Override
  public void uploadBuddyList(UploadBuddyRequest args, Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_UPLOAD_BUDDYLIST");
    intent.putExtra("com.obvalin.sdk.logic.AccountLogic.ACTION_UPLOAD_BUDDYLIST", args);
    bindService.process(intent, action);
  }

  @Override
  public void getSmsPwd(GetSmsPwdRequestArgs args, Action<GetSmsPwdResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_SMSPWD");
    intent.putExtra("com.obvalin.sdk.logic.AccountLogic.ACTION_GET_SMSPWD", args);
    bindService.process(intent, action);
  }

  @Override
  public void loginBySmsPwd(LoginBySmsPwdRequestArgs args, Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_SMSPWD");
    intent.putExtra("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_SMSPWD", args);
    bindService.process(intent, action);
  }

  @Override
  public void autoLogin(Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_LOGIN_BY_AUTO");
    bindService.process(intent, action);
  }

  @Override
  public void clearAllData(Action<ResponseArgs> action) {
    Intent intent = new Intent("com.obvalin.sdk.logic.AccountLogic.ACTION_CLEAR_ALL_DATA");
    bindService.process(intent, action);
  }
}

package com.huawei.rcs.login;

/**
 * Login options handed to LoginApi.login.
 */
public class LoginCfg {

    public boolean isAutoLogin;
    public boolean isRememberPassword;
    public boolean isVerified;
}

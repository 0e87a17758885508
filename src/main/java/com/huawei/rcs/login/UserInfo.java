package com.huawei.rcs.login;

/**
 * The account that LoginApi logs in with. Any field may be null.
 */
public class UserInfo {

    public String username;
    public String password;
    public String authname;
    public String countryCode;
    public String areaCode;
}

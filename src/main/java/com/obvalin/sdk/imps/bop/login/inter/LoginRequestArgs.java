package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login with a password: login type and value, the app key, the password and the verify type.
 */
public class LoginRequestArgs implements Parcelable {
    private int loginType;
    private String loginValue;
    private String appkey;
    private String pwd;
    private int verifyType;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLoginValue() {
        return loginValue;
    }

    public void setLoginValue(String loginValue) {
        this.loginValue = loginValue;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loginType);
        dest.writeString(loginValue);
        dest.writeString(appkey);
        dest.writeString(pwd);
        dest.writeInt(verifyType);
    }

    public static final Parcelable.Creator<LoginRequestArgs> CREATOR = new Parcelable.Creator<LoginRequestArgs>() {

        @Override
        public LoginRequestArgs createFromParcel(Parcel source) {
            LoginRequestArgs args = new LoginRequestArgs();
            args.loginType = source.readInt();
            args.loginValue = source.readString();
            args.appkey = source.readString();
            args.pwd = source.readString();
            args.verifyType = source.readInt();
            return args;
        }

        @Override
        public LoginRequestArgs[] newArray(int size) {
            return new LoginRequestArgs[size];
        }
    };
}

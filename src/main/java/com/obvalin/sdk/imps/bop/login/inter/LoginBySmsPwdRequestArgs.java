package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login with an sms password: login type and value, the app key, the password, the verify type and the sms key from the code request.
 */
public class LoginBySmsPwdRequestArgs implements Parcelable {
    private int loginType;
    private String loginValue;
    private String appkey;
    private String pwd;
    private int verifyType;
    private String smsKey;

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

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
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
        dest.writeString(smsKey);
    }

    public static final Parcelable.Creator<LoginBySmsPwdRequestArgs> CREATOR = new Parcelable.Creator<LoginBySmsPwdRequestArgs>() {

        @Override
        public LoginBySmsPwdRequestArgs createFromParcel(Parcel source) {
            LoginBySmsPwdRequestArgs args = new LoginBySmsPwdRequestArgs();
            args.loginType = source.readInt();
            args.loginValue = source.readString();
            args.appkey = source.readString();
            args.pwd = source.readString();
            args.verifyType = source.readInt();
            args.smsKey = source.readString();
            return args;
        }

        @Override
        public LoginBySmsPwdRequestArgs[] newArray(int size) {
            return new LoginBySmsPwdRequestArgs[size];
        }
    };
}

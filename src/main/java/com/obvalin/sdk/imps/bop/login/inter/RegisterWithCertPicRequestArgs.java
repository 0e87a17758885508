/*
 * Registration request sent by LoginModule.registerWithCertPic: regType and regValue, a password,
 * the certPicKey and certPicValue of a picture check, and an appkey. It crosses processes as a
 * Parcelable, so writeToParcel and createFromParcel walk the six fields in one shared order: the
 * int first, then five strings.
 */
package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterWithCertPicRequestArgs implements Parcelable {
  /**
   * Set explicitly to zero, the same as the Java default. CREATOR overwrites it with the value
   * read from the Parcel.
   */
  private int regType = 0;
  private String regValue;
  private String pwd;
  private String certPicKey;
  private String certPicValue;
  private String appkey;

  @Override
  public String toString() {
    return "RegisterWithCertPicRequestArgs [regType=" + regType + ", regValue=" + regValue
        + ", pwd=" + pwd + ", certPicKey=" + certPicKey + ", certPicValue=" + certPicValue
        + ", appkey=" + appkey + "]";
  }

  public int getRegType() {
    return regType;
  }

  public void setRegType(int regType) {
    this.regType = regType;
  }

  public String getRegValue() {
    return regValue;
  }

  public void setRegValue(String regValue) {
    this.regValue = regValue;
  }

  public String getPwd() {
    return pwd;
  }

  public void setPwd(String pwd) {
    this.pwd = pwd;
  }

  public String getCertPicKey() {
    return certPicKey;
  }

  public void setCertPicKey(String certPicKey) {
    this.certPicKey = certPicKey;
  }

  public String getCertPicValue() {
    return certPicValue;
  }

  public void setCertPicValue(String certPicValue) {
    this.certPicValue = certPicValue;
  }

  public String getAppkey() {
    return appkey;
  }

  public void setAppkey(String appkey) {
    this.appkey = appkey;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The five strings share a type, so swapping two of them is not caught at runtime. It would
    // quietly exchange, say, pwd and certPicKey on the other side.
    dest.writeInt(this.regType);
    dest.writeString(this.regValue);
    dest.writeString(this.pwd);
    dest.writeString(this.certPicKey);
    dest.writeString(this.certPicValue);
    dest.writeString(this.appkey);
  }

  public static final Parcelable.Creator<RegisterWithCertPicRequestArgs> CREATOR =
      new Parcelable.Creator<RegisterWithCertPicRequestArgs>() {

        @Override
        public RegisterWithCertPicRequestArgs createFromParcel(Parcel source) {
          // Setters run in write order. A Parcel holding regType 1 then strings a to e yields
          // regValue a, pwd b, certPicKey c, certPicValue d and appkey e.
          RegisterWithCertPicRequestArgs args = new RegisterWithCertPicRequestArgs();
          args.setRegType(source.readInt());
          args.setRegValue(source.readString());
          args.setPwd(source.readString());
          args.setCertPicKey(source.readString());
          args.setCertPicValue(source.readString());
          args.setAppkey(source.readString());
          return args;
        }

        @Override
        public RegisterWithCertPicRequestArgs[] newArray(int size) {
          return null;
        }

      };


}

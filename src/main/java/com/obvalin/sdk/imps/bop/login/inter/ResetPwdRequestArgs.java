/*
 * Password reset request passed to LoginModule.resetPwd. It holds regType, regValue and appKey and
 * flattens them to a Parcel in that order.
 */
package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class ResetPwdRequestArgs implements Parcelable {
  private int regType;
  private String regValue;
  private String appKey;

  @Override
  public String toString() {
    return "ResetPwdRequestArgs [regType=" + regType + ", regValue=" + regValue + ", appKey="
        + appKey + "]";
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

  /**
   * The accessor spells the name appkey while the field is appKey; both refer to the same value.
   */
  public String getAppkey() {
    return appKey;
  }

  public void setAppkey(String appKey) {
    this.appKey = appKey;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // One int, then two strings. createFromParcel reads them back in exactly this order, so
    // reordering either side would put the appKey text into regValue or misread the int.
    dest.writeInt(this.regType);
    dest.writeString(this.regValue);
    dest.writeString(this.appKey);
  }

  public static final Parcelable.Creator<ResetPwdRequestArgs> CREATOR =
      new Parcelable.Creator<ResetPwdRequestArgs>() {

        @Override
        public ResetPwdRequestArgs createFromParcel(Parcel source) {
          ResetPwdRequestArgs args = new ResetPwdRequestArgs();
          args.setRegType(source.readInt());
          args.setRegValue(source.readString());
          args.setAppkey(source.readString());
          return args;
        }

        @Override
        public ResetPwdRequestArgs[] newArray(int size) {
          return null;
        }

      };
}

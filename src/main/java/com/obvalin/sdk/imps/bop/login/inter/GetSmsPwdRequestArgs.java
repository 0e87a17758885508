/*
 * Carries a mobile number and keyA for the SMS password request and flattens them into a Parcel,
 * so they can travel inside an Intent extra as LoginModule.getSmsPwd sends them.
 */
package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class GetSmsPwdRequestArgs implements Parcelable {
  private String mobileNo;
  private String keyA;

  @Override
  public String toString() {
    return "GetSmsPwdRequestArgs [mobileNo=" + mobileNo + ", keyA=" + keyA + "]";
  }

  public String getMobileNo() {
    return mobileNo;
  }

  public void setMobileNo(String mobileNo) {
    this.mobileNo = mobileNo;
  }

  public String getKeyA() {
    return keyA;
  }

  public void setKeyA(String keyA) {
    this.keyA = keyA;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // mobileNo is written first and keyA second. createFromParcel reads them in that order, so
    // swapping one side alone would put the number into keyA.
    dest.writeString(this.mobileNo);
    dest.writeString(this.keyA);
  }

  public static final Parcelable.Creator<GetSmsPwdRequestArgs> CREATOR =
      new Parcelable.Creator<GetSmsPwdRequestArgs>() {

        @Override
        public GetSmsPwdRequestArgs createFromParcel(Parcel source) {
          GetSmsPwdRequestArgs args = new GetSmsPwdRequestArgs();
          args.setMobileNo(source.readString());
          args.setKeyA(source.readString());
          return args;
        }

        @Override
        public GetSmsPwdRequestArgs[] newArray(int size) {
          return null;
        }

      };
}

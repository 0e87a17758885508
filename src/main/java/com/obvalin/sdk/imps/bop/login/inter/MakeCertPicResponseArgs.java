/*
 * Response payload for the makeCertPic callback: a return code, a picture type, and a key plus a
 * Base64 string for the certification picture. The receiving side rebuilds it through CREATOR,
 * which reads the two ints and then the two strings in the order writeToParcel writes them.
 */
package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeCertPicResponseArgs implements Parcelable {
  private int retCode;
  private int picType;
  private String certPicKey;
  /**
   * Held as text only; nothing in this class decodes it, so turning it into an image is up to the
   * caller.
   */
  private String certPicBase64Str;

  @Override
  public String toString() {
    return "MakeCertPicResponseArgs [retCode=" + retCode + ", picType=" + picType + ", certPicKey="
        + certPicKey + ", certPicBase64Str=" + certPicBase64Str + "]";
  }


  public int getRetCode() {
    return retCode;
  }

  public void setRetCode(int retCode) {
    this.retCode = retCode;
  }

  public int getPicType() {
    return picType;
  }

  public void setPicType(int picType) {
    this.picType = picType;
  }

  public String getCertPicKey() {
    return certPicKey;
  }

  public void setCertPicKey(String certPicKey) {
    this.certPicKey = certPicKey;
  }

  public String getCertPicBase64Str() {
    return certPicBase64Str;
  }

  public void setCertPicBase64Str(String certPicBase64Str) {
    this.certPicBase64Str = certPicBase64Str;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The ints go first, then the strings. Reading a string where an int was written would shift
    // every later field, so both methods must keep this exact order.
    dest.writeInt(this.retCode);
    dest.writeInt(this.picType);
    dest.writeString(this.certPicKey);
    dest.writeString(this.certPicBase64Str);
  }

  public static final Parcelable.Creator<MakeCertPicResponseArgs> CREATOR =
      new Parcelable.Creator<MakeCertPicResponseArgs>() {

        @Override
        public MakeCertPicResponseArgs createFromParcel(Parcel source) {
          MakeCertPicResponseArgs args = new MakeCertPicResponseArgs();
          args.setRetCode(source.readInt());
          args.setPicType(source.readInt());
          args.setCertPicKey(source.readString());
          args.setCertPicBase64Str(source.readString());
          return args;
        }

        @Override
        public MakeCertPicResponseArgs[] newArray(int size) {
          return null;
        }

      };
}

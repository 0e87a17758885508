/*
 * Picture check request sent by LoginModule.verifyCertPic. It carries a certPicKey and a
 * verifyValue, written to a Parcel as two strings.
 */
package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyCertPicRequestArgs implements Parcelable {
  private String certPicKey;
  private String verifyValue;

  @Override
  public String toString() {
    return "VerifyCertPicRequestArgs [certPicKey=" + certPicKey + ", verifyValue=" + verifyValue
        + "]";
  }

  public String getCertPicKey() {
    return certPicKey;
  }

  public void setCertPicKey(String certPicKey) {
    this.certPicKey = certPicKey;
  }

  public String getVerifyValue() {
    return verifyValue;
  }

  public void setVerifyValue(String verifyValue) {
    this.verifyValue = verifyValue;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Both fields are strings, so a different order here and in createFromParcel would not fail.
    // It would hand the key in as the value and the value in as the key.
    dest.writeString(this.certPicKey);
    dest.writeString(this.verifyValue);
  }

  public static final Parcelable.Creator<VerifyCertPicRequestArgs> CREATOR =
      new Parcelable.Creator<VerifyCertPicRequestArgs>() {

        @Override
        public VerifyCertPicRequestArgs createFromParcel(Parcel source) {
          // Fields start null and are filled by the reads below. A null written by writeString
          // reads back as null.
          VerifyCertPicRequestArgs args = new VerifyCertPicRequestArgs();
          args.setCertPicKey(source.readString());
          args.setVerifyValue(source.readString());
          return args;
        }

        @Override
        public VerifyCertPicRequestArgs[] newArray(int size) {
          return null;
        }

      };
}

/*
 * Packs a password change request (old and new password plus regType and regValue) into a Parcel
 * for LoginModule.modifyPwd. Its write order of two strings, one int and one string is the
 * contract CREATOR relies on to read the fields back.
 */
package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyPwdRequestArgs implements Parcelable {
  private String oldPassword;
  private String newPassword;
  private int regType;
  private String regValue;

  @Override
  public String toString() {
    return "ModifyPwdRequestArgs [oldPassword=" + oldPassword + ", newPassword=" + newPassword
        + ", regType=" + regType + ", regValue=" + regValue + "]";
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
   * Returns the same static CREATOR instance as the field below, for callers that want a method
   * instead of a field.
   */
  public static Parcelable.Creator<ModifyPwdRequestArgs> getCreator() {
    return CREATOR;
  }

  public String getOldPassword() {
    return oldPassword;
  }

  public void setOldPassword(String oldPassword) {
    this.oldPassword = oldPassword;
  }

  public String getNewPassword() {
    return newPassword;
  }

  public void setNewPassword(String newPassword) {
    this.newPassword = newPassword;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // regType sits third, as an int between strings. If it moves here, createFromParcel must move
    // its readInt to the same position, or the int and regValue would be read from the wrong
    // slots.
    dest.writeString(this.oldPassword);
    dest.writeString(this.newPassword);
    dest.writeInt(this.regType);
    dest.writeString(this.regValue);
  }

  public static final Parcelable.Creator<ModifyPwdRequestArgs> CREATOR =
      new Parcelable.Creator<ModifyPwdRequestArgs>() {

        @Override
        public ModifyPwdRequestArgs createFromParcel(Parcel source) {
          ModifyPwdRequestArgs args = new ModifyPwdRequestArgs();
          args.setOldPassword(source.readString());
          args.setNewPassword(source.readString());
          args.setRegType(source.readInt());
          args.setRegValue(source.readString());
          return args;
        }

        @Override
        public ModifyPwdRequestArgs[] newArray(int size) {
          return null;
        }

      };
}

/*
 * Holds the arguments of a group info update (group ID, name, config and update-field flags) and
 * moves them across process boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must agree on field order, because a Parcel is read back by position, not by name.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class SetGroupInfoRequestArgs implements Parcelable {

  private String groupId; // 群ID
  private String groupName; // 群名称
  private int groupConfig; // 群配置
  private int updateFieldFlags; // 更新域

  @Override
  public String toString() {
    return "SetGroupInfoRequestArgs [groupId=" + groupId + ", groupName=" + groupName
        + ", groupConfig=" + groupConfig + ", updateFieldFlags=" + updateFieldFlags + "]";
  }

  public int getGroupConfig() {
    return groupConfig;
  }

  public void setGroupConfig(int groupConfig) {
    this.groupConfig = groupConfig;
  }

  public int getUpdateFieldFlags() {
    return updateFieldFlags;
  }

  public void setUpdateFieldFlags(int updateFieldFlags) {
    this.updateFieldFlags = updateFieldFlags;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written as groupId, groupName, groupConfig, updateFieldFlags. createFromParcel
    // reads the same four in the same order, so a new field must go at the same spot in both
    // methods.
    dest.writeString(this.groupId);
    dest.writeString(this.groupName);
    dest.writeInt(this.groupConfig);
    dest.writeInt(this.updateFieldFlags);
  }

  public static final Parcelable.Creator<SetGroupInfoRequestArgs> CREATOR =
      new Parcelable.Creator<SetGroupInfoRequestArgs>() {

        @Override
        public SetGroupInfoRequestArgs createFromParcel(Parcel source) {
          // The no-arg constructor leaves every field at its default and the setters then fill
          // them. A null groupId or groupName written with writeString comes back as null from
          // readString.
          SetGroupInfoRequestArgs args = new SetGroupInfoRequestArgs();
          args.setGroupId(source.readString());
          args.setGroupName(source.readString());
          args.setGroupConfig(source.readInt());
          args.setUpdateFieldFlags(source.readInt());
          return args;
        }

        @Override
        public SetGroupInfoRequestArgs[] newArray(int size) {
          return null;
        }

      };
}

package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of a group.
 */
public class GroupInfoArgs implements Parcelable {
    private String groupId;
    private String groupName;
    private int groupType;
    private int groupConfig;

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

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(int groupConfig) {
        this.groupConfig = groupConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupType);
        dest.writeInt(groupConfig);
    }

    public static final Parcelable.Creator<GroupInfoArgs> CREATOR = new Parcelable.Creator<GroupInfoArgs>() {

        @Override
        public GroupInfoArgs createFromParcel(Parcel source) {
            GroupInfoArgs args = new GroupInfoArgs();
            args.groupId = source.readString();
            args.groupName = source.readString();
            args.groupType = source.readInt();
            args.groupConfig = source.readInt();
            return args;
        }

        @Override
        public GroupInfoArgs[] newArray(int size) {
            return new GroupInfoArgs[size];
        }
    };
}

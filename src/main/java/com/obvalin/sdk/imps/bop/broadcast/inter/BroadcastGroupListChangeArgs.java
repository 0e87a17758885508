package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells that a group was added to or dropped from the group list.
 */
public class BroadcastGroupListChangeArgs implements Parcelable {
    private String actionType;
    private String groupId;
    private String groupName;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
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
        dest.writeString(actionType);
        dest.writeString(groupId);
        dest.writeString(groupName);
    }

    public static final Parcelable.Creator<BroadcastGroupListChangeArgs> CREATOR = new Parcelable.Creator<BroadcastGroupListChangeArgs>() {

        @Override
        public BroadcastGroupListChangeArgs createFromParcel(Parcel source) {
            BroadcastGroupListChangeArgs args = new BroadcastGroupListChangeArgs();
            args.actionType = source.readString();
            args.groupId = source.readString();
            args.groupName = source.readString();
            return args;
        }

        @Override
        public BroadcastGroupListChangeArgs[] newArray(int size) {
            return new BroadcastGroupListChangeArgs[size];
        }
    };
}

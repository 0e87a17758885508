package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request about one group.
 */
public class GroupIdRequestArgs implements Parcelable {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
    }

    public static final Parcelable.Creator<GroupIdRequestArgs> CREATOR = new Parcelable.Creator<GroupIdRequestArgs>() {

        @Override
        public GroupIdRequestArgs createFromParcel(Parcel source) {
            GroupIdRequestArgs args = new GroupIdRequestArgs();
            args.groupId = source.readString();
            return args;
        }

        @Override
        public GroupIdRequestArgs[] newArray(int size) {
            return new GroupIdRequestArgs[size];
        }
    };
}

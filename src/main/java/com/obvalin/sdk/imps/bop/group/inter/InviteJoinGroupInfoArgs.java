package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An invitation of a user into a group.
 */
public class InviteJoinGroupInfoArgs implements Parcelable {
    private String groupId;
    private String invitedUserId;
    private String userNickname;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getInvitedUserId() {
        return invitedUserId;
    }

    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(invitedUserId);
        dest.writeString(userNickname);
    }

    public static final Parcelable.Creator<InviteJoinGroupInfoArgs> CREATOR = new Parcelable.Creator<InviteJoinGroupInfoArgs>() {

        @Override
        public InviteJoinGroupInfoArgs createFromParcel(Parcel source) {
            InviteJoinGroupInfoArgs args = new InviteJoinGroupInfoArgs();
            args.groupId = source.readString();
            args.invitedUserId = source.readString();
            args.userNickname = source.readString();
            return args;
        }

        @Override
        public InviteJoinGroupInfoArgs[] newArray(int size) {
            return new InviteJoinGroupInfoArgs[size];
        }
    };
}

/*
 * Parcelable entry for one group member, holding a user id, an in-group nickname, an identity byte
 * and an int of user settings. Member-list replies rebuild their elements through its CREATOR, so
 * its write and read order is the layout every such list relies on.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMemberInfoArgs implements Parcelable
{
    private String userId;
    private String groupNicName;
    /**
     * Stored as a byte and written with writeByte, so only values from -128 to 127 fit. The setter
     * takes a byte, so callers must narrow wider ints themselves.
     */
    private byte identity;
    private int userConfig;

    @Override
    public String toString()
    {
        return "GroupMemberInfoArgs [userId=" + userId + ", groupNicName=" + groupNicName + ", identity=" + identity
                + ", userConfig=" + userConfig + "]";
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getGroupNicName()
    {
        return groupNicName;
    }

    public void setGroupNicName(String groupNicName)
    {
        this.groupNicName = groupNicName;
    }

    public byte getIdentity()
    {
        return identity;
    }

    public void setIdentity(byte identity)
    {
        this.identity = identity;
    }

    public int getUserConfig()
    {
        return userConfig;
    }

    public void setUserConfig(int userConfig)
    {
        this.userConfig = userConfig;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(userId);
        dest.writeString(groupNicName);
        // The byte sits between the two strings and the trailing int. Reading it at any other
        // position in createFromParcel would misalign every field after it.
        dest.writeByte(identity);
        dest.writeInt(userConfig);
    }

    public static final Creator<GroupMemberInfoArgs> CREATOR = new Creator<GroupMemberInfoArgs>() {

        @Override
        public GroupMemberInfoArgs createFromParcel(Parcel in)
        {
            GroupMemberInfoArgs groupMemberInfoArgs = new GroupMemberInfoArgs();
            groupMemberInfoArgs.setUserId(in.readString());
            groupMemberInfoArgs.setGroupNicName(in.readString());
            groupMemberInfoArgs.setIdentity(in.readByte());
            groupMemberInfoArgs.setUserConfig(in.readInt());
            return groupMemberInfoArgs;
        }

        @Override
        public GroupMemberInfoArgs[] newArray(int size)
        {
            return null;
        }

    };
}

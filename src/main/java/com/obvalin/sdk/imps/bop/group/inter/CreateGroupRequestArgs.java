/*
 * Carries the four settings of a create-group request across process boundaries as a Parcelable.
 * Setters fill it, writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a new
 * instance by reading them back in that same order.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateGroupRequestArgs implements Parcelable
{

    private String groupName;

    private int groupType;

    private String nickName;

    private int groupConfig;

    @Override
    public String toString()
    {
        return "CreateGroupRequestArgs [groupName=" + groupName + ", groupType=" + groupType + ", nickName="
                + nickName + ", groupConfig=" + groupConfig + "]";
    }

    public int getGroupConfig()
    {
        return groupConfig;
    }

    public void setGroupConfig(int groupConfig)
    {
        this.groupConfig = groupConfig;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public int getGroupType()
    {
        return groupType;
    }

    public void setGroupType(int groupType)
    {
        this.groupType = groupType;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here (name, type, nickname, config) is the wire layout. createFromParcel
        // must read in exactly this order, or ints and strings land in the wrong fields.
        dest.writeString(groupName);
        dest.writeInt(groupType);
        dest.writeString(nickName);
        dest.writeInt(groupConfig);
    }

    public static final Creator<CreateGroupRequestArgs> CREATOR = new Creator<CreateGroupRequestArgs>() {

        @Override
        public CreateGroupRequestArgs createFromParcel(Parcel source)
        {
            // Fields are restored through the setters on a fresh no-argument instance, so a null
            // name or nickname written with writeString comes back as null.
            CreateGroupRequestArgs args = new CreateGroupRequestArgs();
            args.setGroupName(source.readString());
            args.setGroupType(source.readInt());
            args.setNickName(source.readString());
            args.setGroupConfig(source.readInt());
            return args;
        }

        @Override
        public CreateGroupRequestArgs[] newArray(int size)
        {
            return null;
        }
    };
}

/*
 * Parcelable request for the group list, holding a group type and a list version as two ints.
 * writeToParcel flattens them and CREATOR rebuilds them in the same order.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class GetGroupListRequestArgs implements Parcelable
{
    private int groupType;
    private int groupListVersion;

    public int getGroupListVersion()
    {
        return groupListVersion;
    }

    public void setGroupListVersion(int groupListVersion)
    {
        this.groupListVersion = groupListVersion;
    }

    @Override
    public String toString()
    {
        return "GetGroupListRequestArgs [groupType=" + groupType + ", groupListVersion=" + groupListVersion + "]";
    }

    public int getGroupType()
    {
        return groupType;
    }

    public void setGroupType(int groupType)
    {
        this.groupType = groupType;
    }

    @Override
    public int describeContents()
    {
        // Zero declares that the written contents hold no file descriptors, which holds here since
        // only ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Both fields are ints, so swapping the read order in createFromParcel would not fail; it
        // would silently exchange type and version. Keep the two methods aligned.
        dest.writeInt(groupType);
        dest.writeInt(groupListVersion);
    }

    public static final Creator<GetGroupListRequestArgs> CREATOR = new Creator<GetGroupListRequestArgs>() {

        @Override
        public GetGroupListRequestArgs createFromParcel(Parcel in)
        {
            GetGroupListRequestArgs getGroupListRequestArgs = new GetGroupListRequestArgs();
            getGroupListRequestArgs.setGroupType(in.readInt());
            getGroupListRequestArgs.setGroupListVersion(in.readInt());
            return getGroupListRequestArgs;
        }

        @Override
        public GetGroupListRequestArgs[] newArray(int size)
        {
            return null;
        }

    };

}

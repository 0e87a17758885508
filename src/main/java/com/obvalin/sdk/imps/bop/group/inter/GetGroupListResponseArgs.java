/*
 * Parcelable reply to a group-list request, holding a status code, the list of group entries and
 * the list version. writeToParcel writes them as int, list, int, and CREATOR reads them back in
 * that order. It uses the class loader of GroupInfoArgs so the list elements can be rebuilt.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetGroupListResponseArgs implements Parcelable
{
    private int statusCode;
    private List<GroupInfoArgs> groupInfoList;
    private int groupListVersion;

    @Override
    public String toString()
    {
        return "GetGroupListResponseArgs [statusCode=" + statusCode + ", groupInfoList=" + groupInfoList
                + ", groupListVersion=" + groupListVersion + "]";
    }

    public int getGroupListVersion()
    {
        return groupListVersion;
    }

    public void setGroupListVersion(int groupListVersion)
    {
        this.groupListVersion = groupListVersion;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public List<GroupInfoArgs> getGroupInfoList()
    {
        return groupInfoList;
    }

    public void setGroupInfoList(List<GroupInfoArgs> groupInfoList)
    {
        this.groupInfoList = groupInfoList;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(statusCode);
        // writeList writes each element through Parcel.writeValue, so every entry must be of a
        // type the Parcel can write. A null list is written as a marker and reads back as null
        // rather than as an empty list.
        dest.writeList(groupInfoList);
        dest.writeInt(groupListVersion);

    }

    public static final Creator<GetGroupListResponseArgs> CREATOR = new Creator<GetGroupListResponseArgs>() {

        @Override
        public GetGroupListResponseArgs createFromParcel(Parcel in)
        {

            GetGroupListResponseArgs getGroupListResponseArgs = new GetGroupListResponseArgs();
            getGroupListResponseArgs.setStatusCode(in.readInt());
            // The class loader lets readArrayList find the element class. The result is an untyped
            // ArrayList, so the element type is not checked here.
            getGroupListResponseArgs.setGroupInfoList(in.readArrayList(GroupInfoArgs.class.getClassLoader()));
            getGroupListResponseArgs.setGroupListVersion(in.readInt());
            return getGroupListResponseArgs;
        }

        @Override
        public GetGroupListResponseArgs[] newArray(int size)
        {
            return new GetGroupListResponseArgs[size];
        }

    };

}

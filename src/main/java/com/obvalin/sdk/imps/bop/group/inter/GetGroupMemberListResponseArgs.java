/*
 * Parcelable reply to a member-list request, holding a status code and the member entries. In both
 * directions the status code comes first. The members are then flattened with writeList and
 * rebuilt with readArrayList using the GroupMemberInfoArgs class loader.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetGroupMemberListResponseArgs implements Parcelable
{
    private int statusCode;
    /**
     * With no access modifier this field is package-private, so other classes in this package can
     * read or replace the list without going through the setter.
     */
    List<GroupMemberInfoArgs> groupMembers;

    @Override
    public String toString()
    {
        return "GetGroupMemberListResponseArgs [statusCode=" + statusCode + ", groupMembers=" + groupMembers + "]";
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public List<GroupMemberInfoArgs> getGroupMembers()
    {
        return groupMembers;
    }

    public void setGroupMembers(List<GroupMemberInfoArgs> groupMembers)
    {
        this.groupMembers = groupMembers;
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
        // Each member is written through writeValue, which records a Parcelable element's class
        // name so that readArrayList can locate its CREATOR when reading.
        dest.writeList(groupMembers);
    }

    public static final Creator<GetGroupMemberListResponseArgs> CREATOR = new Creator<GetGroupMemberListResponseArgs>() {

        @Override
        public GetGroupMemberListResponseArgs createFromParcel(Parcel in)
        {
            GetGroupMemberListResponseArgs getGroupMemberListResponseArgs = new GetGroupMemberListResponseArgs();
            getGroupMemberListResponseArgs.setStatusCode(in.readInt());
            getGroupMemberListResponseArgs.setGroupMembers(in.readArrayList(GroupMemberInfoArgs.class
                    .getClassLoader()));
            return getGroupMemberListResponseArgs;
        }

        @Override
        public GetGroupMemberListResponseArgs[] newArray(int size)
        {
            return null;
        }

    };
}

/*
 * Parcelable request that answers pending join invitations for one group, holding the group id, a
 * source id and a list of per-user approval items. writeToParcel writes the two strings and then
 * the list. CREATOR reads them back in that order and rebuilds the items with HandleApproveItem's
 * class loader.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HandleApproveInviteJoinRequestArgs implements Parcelable
{
    private String groupId;
    private String sourceid;
    private List<HandleApproveItem> handleList;

    @Override
    public String toString()
    {
        return "HandleApproveInviteJoinRequestArgs [groupId=" + groupId + ", sourceid=" + sourceid + ", handleList="
                + handleList + "]";
    }

    public String getSourceid()
    {
        return sourceid;
    }

    public void setSourceid(String sourceid)
    {
        this.sourceid = sourceid;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public List<HandleApproveItem> getHandleList()
    {
        return handleList;
    }

    public void setHandleList(List<HandleApproveItem> handleList)
    {
        this.handleList = handleList;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(groupId);
        dest.writeString(sourceid);
        // The list goes last. Each HandleApproveItem is written with its class name through
        // writeValue, and a null list reads back as null rather than as an empty list.
        dest.writeList(handleList);
    }

    public static final Creator<HandleApproveInviteJoinRequestArgs> CREATOR = new Creator<HandleApproveInviteJoinRequestArgs>() {

        @Override
        public HandleApproveInviteJoinRequestArgs createFromParcel(Parcel source)
        {
            HandleApproveInviteJoinRequestArgs args = new HandleApproveInviteJoinRequestArgs();
            args.setGroupId(source.readString());
            args.setSourceid(source.readString());
            // Passing HandleApproveItem's class loader lets the reader find that class and its
            // CREATOR when rebuilding each element.
            args.setHandleList(source.readArrayList(HandleApproveItem.class.getClassLoader()));
            return args;
        }

        @Override
        public HandleApproveInviteJoinRequestArgs[] newArray(int size)
        {
            return null;
        }
    };
}

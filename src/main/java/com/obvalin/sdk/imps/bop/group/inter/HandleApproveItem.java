/*
 * Parcelable decision on one invited user, holding the id, the nickname and whether the join is
 * approved. It is the element type of the approval list in HandleApproveInviteJoinRequestArgs. It
 * round-trips through writeToParcel and CREATOR in the order id, nickname, flag.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class HandleApproveItem implements Parcelable
{
    private String invitedUserId;
    private String invitedUserNickname;
    /**
     * Defaults to false on a new instance until the setter or the parcel reader sets it.
     */
    private boolean approveResult;

    @Override
    public String toString()
    {
        return "HandleApproveItem [invitedUserId=" + invitedUserId + ", invitedUserNickname="
                + invitedUserNickname + ", approveResult=" + approveResult + "]";
    }

    public String getInvitedUserId()
    {
        return invitedUserId;
    }

    public void setInvitedUserId(String invitedUserId)
    {
        this.invitedUserId = invitedUserId;
    }

    public String getInvitedUserNickname()
    {
        return invitedUserNickname;
    }

    public void setInvitedUserNickname(String invitedUserNickname)
    {
        this.invitedUserNickname = invitedUserNickname;
    }

    public boolean getApproveResult()
    {
        return approveResult;
    }

    public void setApproveResult(boolean approveResult)
    {
        this.approveResult = approveResult;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(invitedUserId);
        dest.writeString(invitedUserNickname);
        // The boolean is carried as an int, with true written as 1 and false as 0.
        dest.writeInt(approveResult ? 1 : 0);
    }

    public static final Creator<HandleApproveItem> CREATOR = new Creator<HandleApproveItem>() {

        @Override
        public HandleApproveItem createFromParcel(Parcel source)
        {
            HandleApproveItem item = new HandleApproveItem();
            item.setInvitedUserId(source.readString());
            item.setInvitedUserNickname(source.readString());
            // Only an exact 1 reads back as true. For example, 1 gives true, while 0 or any other
            // int such as 2 gives false, so writer and reader must keep this encoding in step.
            item.setApproveResult(source.readInt() == 1 ? true : false);
            return item;
        }

        @Override
        public HandleApproveItem[] newArray(int size)
        {
            return null;
        }
    };
}

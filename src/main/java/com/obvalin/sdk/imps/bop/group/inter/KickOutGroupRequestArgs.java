/*
 * Parcelable request naming the group and the user to remove from it. writeToParcel writes the
 * group id and then the kicked user id, and CREATOR reads them back in that order.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class KickOutGroupRequestArgs implements Parcelable
{
    private String groupId;
    private String kickedUserId;

    @Override
    public String toString()
    {
        return "KickOutGroupRequestArgs [groupId=" + groupId + ", kickedUserId=" + kickedUserId + "]";
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getKickedUserId()
    {
        return kickedUserId;
    }

    public void setKickedUserId(String kickedUserId)
    {
        this.kickedUserId = kickedUserId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Both fields are strings, so reading them in the wrong order would not throw; it would
        // silently swap the group and user ids. Null values round-trip as null.
        dest.writeString(groupId);
        dest.writeString(kickedUserId);
    }

    public static final Creator<KickOutGroupRequestArgs> CREATOR = new Creator<KickOutGroupRequestArgs>() {

        @Override
        public KickOutGroupRequestArgs createFromParcel(Parcel source)
        {
            KickOutGroupRequestArgs args = new KickOutGroupRequestArgs();
            args.setGroupId(source.readString());
            args.setKickedUserId(source.readString());
            return args;
        }

        @Override
        public KickOutGroupRequestArgs[] newArray(int size)
        {
            return null;
        }
    };

}

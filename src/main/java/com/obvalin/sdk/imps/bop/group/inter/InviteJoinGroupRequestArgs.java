/*
 * Parcelable request carrying only a list of invitation entries. writeToParcel writes that list,
 * and CREATOR rebuilds it with readArrayList using the class loader of InviteJoinGroupInfoArgs to
 * find the element class.
 */
package com.obvalin.sdk.imps.bop.group.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InviteJoinGroupRequestArgs implements Parcelable
{
    /**
     * Package-private, so classes in this package may set it directly. It stays null until set,
     * and a null list parcels and reads back as null.
     */
    List<InviteJoinGroupInfoArgs> inviteJoinGroupInfos;

    @Override
    public String toString()
    {
        return "InviteJoinGroupRequestArgs [inviteJoinGroupInfos=" + inviteJoinGroupInfos + "]";
    }

    public List<InviteJoinGroupInfoArgs> getInviteJoinGroupInfos()
    {
        return inviteJoinGroupInfos;
    }

    public void setInviteJoinGroupInfos(List<InviteJoinGroupInfoArgs> inviteJoinGroupInfos)
    {
        this.inviteJoinGroupInfos = inviteJoinGroupInfos;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each entry passes through writeValue, so it must be of a type the Parcel can write.
        dest.writeList(inviteJoinGroupInfos);
    }

    public static final Creator<InviteJoinGroupRequestArgs> CREATOR = new Creator<InviteJoinGroupRequestArgs>() {

        @Override
        public InviteJoinGroupRequestArgs createFromParcel(Parcel source)
        {
            InviteJoinGroupRequestArgs args = new InviteJoinGroupRequestArgs();
            args.setInviteJoinGroupInfos(source.readArrayList(InviteJoinGroupInfoArgs.class.getClassLoader()));
            return args;
        }

        @Override
        public InviteJoinGroupRequestArgs[] newArray(int size)
        {
            return null;
        }
    };

}

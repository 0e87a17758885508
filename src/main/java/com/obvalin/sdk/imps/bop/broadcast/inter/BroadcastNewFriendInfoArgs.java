package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent with the broadcast that tells a friend published a new friend-circle entry; the receiver
 * pulls the entries itself, so it carries nothing.
 */
public class BroadcastNewFriendInfoArgs implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<BroadcastNewFriendInfoArgs> CREATOR = new Parcelable.Creator<BroadcastNewFriendInfoArgs>() {

        @Override
        public BroadcastNewFriendInfoArgs createFromParcel(Parcel source) {
            return new BroadcastNewFriendInfoArgs();
        }

        @Override
        public BroadcastNewFriendInfoArgs[] newArray(int size) {
            return new BroadcastNewFriendInfoArgs[size];
        }
    };
}

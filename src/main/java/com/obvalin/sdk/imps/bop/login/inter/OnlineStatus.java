package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The presence of one user.
 */
public class OnlineStatus implements Parcelable {
    private String userId;
    private int presenceValue;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPresenceValue() {
        return presenceValue;
    }

    public void setPresenceValue(int presenceValue) {
        this.presenceValue = presenceValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(presenceValue);
    }

    public static final Parcelable.Creator<OnlineStatus> CREATOR = new Parcelable.Creator<OnlineStatus>() {

        @Override
        public OnlineStatus createFromParcel(Parcel source) {
            OnlineStatus args = new OnlineStatus();
            args.userId = source.readString();
            args.presenceValue = source.readInt();
            return args;
        }

        @Override
        public OnlineStatus[] newArray(int size) {
            return new OnlineStatus[size];
        }
    };
}

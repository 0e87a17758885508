package com.obvalin.sdk.imps.bop.login.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sets the own presence, with an optional description.
 */
public class SetUserOnlineStatusRequestArgs implements Parcelable {
    private int presence;
    private String desc;

    public int getPresence() {
        return presence;
    }

    public void setPresence(int presence) {
        this.presence = presence;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(presence);
        dest.writeString(desc);
    }

    public static final Parcelable.Creator<SetUserOnlineStatusRequestArgs> CREATOR = new Parcelable.Creator<SetUserOnlineStatusRequestArgs>() {

        @Override
        public SetUserOnlineStatusRequestArgs createFromParcel(Parcel source) {
            SetUserOnlineStatusRequestArgs args = new SetUserOnlineStatusRequestArgs();
            args.presence = source.readInt();
            args.desc = source.readString();
            return args;
        }

        @Override
        public SetUserOnlineStatusRequestArgs[] newArray(int size) {
            return new SetUserOnlineStatusRequestArgs[size];
        }
    };
}

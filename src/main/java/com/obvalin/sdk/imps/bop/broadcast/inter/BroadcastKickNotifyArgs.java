package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells that this login was pushed out.
 */
public class BroadcastKickNotifyArgs implements Parcelable {
    private String eventType;
    private String notifyDesc;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getNotifyDesc() {
        return notifyDesc;
    }

    public void setNotifyDesc(String notifyDesc) {
        this.notifyDesc = notifyDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventType);
        dest.writeString(notifyDesc);
    }

    public static final Parcelable.Creator<BroadcastKickNotifyArgs> CREATOR = new Parcelable.Creator<BroadcastKickNotifyArgs>() {

        @Override
        public BroadcastKickNotifyArgs createFromParcel(Parcel source) {
            BroadcastKickNotifyArgs args = new BroadcastKickNotifyArgs();
            args.eventType = source.readString();
            args.notifyDesc = source.readString();
            return args;
        }

        @Override
        public BroadcastKickNotifyArgs[] newArray(int size) {
            return new BroadcastKickNotifyArgs[size];
        }
    };
}

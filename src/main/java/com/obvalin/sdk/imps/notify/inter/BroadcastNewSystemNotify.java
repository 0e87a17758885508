package com.obvalin.sdk.imps.notify.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells that a system notice arrived.
 */
public class BroadcastNewSystemNotify implements Parcelable {
    private long msgId;
    private String title;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<BroadcastNewSystemNotify> CREATOR = new Parcelable.Creator<BroadcastNewSystemNotify>() {

        @Override
        public BroadcastNewSystemNotify createFromParcel(Parcel source) {
            BroadcastNewSystemNotify args = new BroadcastNewSystemNotify();
            args.msgId = source.readLong();
            args.title = source.readString();
            return args;
        }

        @Override
        public BroadcastNewSystemNotify[] newArray(int size) {
            return new BroadcastNewSystemNotify[size];
        }
    };
}

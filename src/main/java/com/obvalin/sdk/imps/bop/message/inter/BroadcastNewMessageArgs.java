package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells that new messages of a conversation arrived.
 */
public class BroadcastNewMessageArgs implements Parcelable {
    private int eventType;
    private String contactId;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeString(contactId);
    }

    public static final Parcelable.Creator<BroadcastNewMessageArgs> CREATOR = new Parcelable.Creator<BroadcastNewMessageArgs>() {

        @Override
        public BroadcastNewMessageArgs createFromParcel(Parcel source) {
            BroadcastNewMessageArgs args = new BroadcastNewMessageArgs();
            args.eventType = source.readInt();
            args.contactId = source.readString();
            return args;
        }

        @Override
        public BroadcastNewMessageArgs[] newArray(int size) {
            return new BroadcastNewMessageArgs[size];
        }
    };
}

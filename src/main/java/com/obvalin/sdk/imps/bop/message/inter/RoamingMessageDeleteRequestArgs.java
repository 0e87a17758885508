package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Deletes roaming messages of a contact on the server.
 */
public class RoamingMessageDeleteRequestArgs implements Parcelable {
    private String contactId;
    private int msgType;
    private List<String> rmsIds;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public List<String> getRmsIds() {
        return rmsIds;
    }

    public void setRmsIds(List<String> rmsIds) {
        this.rmsIds = rmsIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeInt(msgType);
        dest.writeStringList(rmsIds);
    }

    public static final Parcelable.Creator<RoamingMessageDeleteRequestArgs> CREATOR = new Parcelable.Creator<RoamingMessageDeleteRequestArgs>() {

        @Override
        public RoamingMessageDeleteRequestArgs createFromParcel(Parcel source) {
            RoamingMessageDeleteRequestArgs args = new RoamingMessageDeleteRequestArgs();
            args.contactId = source.readString();
            args.msgType = source.readInt();
            args.rmsIds = source.createStringArrayList();
            return args;
        }

        @Override
        public RoamingMessageDeleteRequestArgs[] newArray(int size) {
            return new RoamingMessageDeleteRequestArgs[size];
        }
    };
}

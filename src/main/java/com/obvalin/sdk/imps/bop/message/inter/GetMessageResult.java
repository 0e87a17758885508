package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The messages read, with the status code.
 */
public class GetMessageResult implements Parcelable {
    private int statusCode;
    private List<MessageInfo> messageInfos;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<MessageInfo> getMessageInfos() {
        return messageInfos;
    }

    public void setMessageInfos(List<MessageInfo> messageInfos) {
        this.messageInfos = messageInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeList(messageInfos);
    }

    public static final Parcelable.Creator<GetMessageResult> CREATOR = new Parcelable.Creator<GetMessageResult>() {

        @Override
        public GetMessageResult createFromParcel(Parcel source) {
            GetMessageResult args = new GetMessageResult();
            args.statusCode = source.readInt();
            args.messageInfos = source.readArrayList(MessageInfo.class.getClassLoader());
            return args;
        }

        @Override
        public GetMessageResult[] newArray(int size) {
            return new GetMessageResult[size];
        }
    };
}

package com.obvalin.sdk.imps.notify.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The details of a system notice.
 */
public class SystemNotifyInfo implements Parcelable {
    private int statusCode;
    private long msgId;
    private String msgType;
    private String title;
    private String msgBody;
    private String sendDate;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeLong(msgId);
        dest.writeString(msgType);
        dest.writeString(title);
        dest.writeString(msgBody);
        dest.writeString(sendDate);
    }

    public static final Parcelable.Creator<SystemNotifyInfo> CREATOR = new Parcelable.Creator<SystemNotifyInfo>() {

        @Override
        public SystemNotifyInfo createFromParcel(Parcel source) {
            SystemNotifyInfo args = new SystemNotifyInfo();
            args.statusCode = source.readInt();
            args.msgId = source.readLong();
            args.msgType = source.readString();
            args.title = source.readString();
            args.msgBody = source.readString();
            args.sendDate = source.readString();
            return args;
        }

        @Override
        public SystemNotifyInfo[] newArray(int size) {
            return new SystemNotifyInfo[size];
        }
    };
}

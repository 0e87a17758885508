package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Result of sending an sms.
 */
public class SendSmsResponseArgs implements Parcelable {
    private int statusCode;
    private String messageId;
    private String reason;
    private Date sendTime;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(messageId);
        dest.writeString(reason);
        dest.writeLong(sendTime == null ? Long.MIN_VALUE : sendTime.getTime());
    }

    public static final Parcelable.Creator<SendSmsResponseArgs> CREATOR = new Parcelable.Creator<SendSmsResponseArgs>() {

        @Override
        public SendSmsResponseArgs createFromParcel(Parcel source) {
            SendSmsResponseArgs args = new SendSmsResponseArgs();
            args.statusCode = source.readInt();
            args.messageId = source.readString();
            args.reason = source.readString();
            long sendTime_ = source.readLong();
            args.sendTime = sendTime_ == Long.MIN_VALUE ? null : new Date(sendTime_);
            return args;
        }

        @Override
        public SendSmsResponseArgs[] newArray(int size) {
            return new SendSmsResponseArgs[size];
        }
    };
}

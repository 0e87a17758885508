package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Sends an sms from one mobile number to others.
 */
public class SendSmsRequestArgs implements Parcelable {
    private String srcMobileNo;
    private List<String> destMobileNo;
    private String content;
    private String messageId;

    public String getSrcMobileNo() {
        return srcMobileNo;
    }

    public void setSrcMobileNo(String srcMobileNo) {
        this.srcMobileNo = srcMobileNo;
    }

    public List<String> getDestMobileNo() {
        return destMobileNo;
    }

    public void setDestMobileNo(List<String> destMobileNo) {
        this.destMobileNo = destMobileNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(srcMobileNo);
        dest.writeStringList(destMobileNo);
        dest.writeString(content);
        dest.writeString(messageId);
    }

    public static final Parcelable.Creator<SendSmsRequestArgs> CREATOR = new Parcelable.Creator<SendSmsRequestArgs>() {

        @Override
        public SendSmsRequestArgs createFromParcel(Parcel source) {
            SendSmsRequestArgs args = new SendSmsRequestArgs();
            args.srcMobileNo = source.readString();
            args.destMobileNo = source.createStringArrayList();
            args.content = source.readString();
            args.messageId = source.readString();
            return args;
        }

        @Override
        public SendSmsRequestArgs[] newArray(int size) {
            return new SendSmsRequestArgs[size];
        }
    };
}

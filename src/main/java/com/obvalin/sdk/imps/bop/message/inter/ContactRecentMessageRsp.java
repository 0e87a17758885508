package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recent message of a contact.
 */
public class ContactRecentMessageRsp implements Parcelable {
    private int eventType;
    private String targetId;
    private String messageId;
    private String messageType;
    private String fromUserId;
    private String fromNickName;
    private String content;
    private String filePath;
    private String messageAttribute;
    private int sendStatus;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMessageAttribute() {
        return messageAttribute;
    }

    public void setMessageAttribute(String messageAttribute) {
        this.messageAttribute = messageAttribute;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeString(targetId);
        dest.writeString(messageId);
        dest.writeString(messageType);
        dest.writeString(fromUserId);
        dest.writeString(fromNickName);
        dest.writeString(content);
        dest.writeString(filePath);
        dest.writeString(messageAttribute);
        dest.writeInt(sendStatus);
    }

    public static final Parcelable.Creator<ContactRecentMessageRsp> CREATOR = new Parcelable.Creator<ContactRecentMessageRsp>() {

        @Override
        public ContactRecentMessageRsp createFromParcel(Parcel source) {
            ContactRecentMessageRsp args = new ContactRecentMessageRsp();
            args.eventType = source.readInt();
            args.targetId = source.readString();
            args.messageId = source.readString();
            args.messageType = source.readString();
            args.fromUserId = source.readString();
            args.fromNickName = source.readString();
            args.content = source.readString();
            args.filePath = source.readString();
            args.messageAttribute = source.readString();
            args.sendStatus = source.readInt();
            return args;
        }

        @Override
        public ContactRecentMessageRsp[] newArray(int size) {
            return new ContactRecentMessageRsp[size];
        }
    };
}

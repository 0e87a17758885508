package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the recent conversation list.
 */
public class RecentConListRsp implements Parcelable {
    private String conversationId;
    private int eventType;
    private String messageType;
    private String content_type;
    private String content;
    private String displayNiceName;
    private String dateTime;
    private int unreadCount;
    private long syncId;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDisplayNiceName() {
        return displayNiceName;
    }

    public void setDisplayNiceName(String displayNiceName) {
        this.displayNiceName = displayNiceName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeInt(eventType);
        dest.writeString(messageType);
        dest.writeString(content_type);
        dest.writeString(content);
        dest.writeString(displayNiceName);
        dest.writeString(dateTime);
        dest.writeInt(unreadCount);
        dest.writeLong(syncId);
    }

    public static final Parcelable.Creator<RecentConListRsp> CREATOR = new Parcelable.Creator<RecentConListRsp>() {

        @Override
        public RecentConListRsp createFromParcel(Parcel source) {
            RecentConListRsp args = new RecentConListRsp();
            args.conversationId = source.readString();
            args.eventType = source.readInt();
            args.messageType = source.readString();
            args.content_type = source.readString();
            args.content = source.readString();
            args.displayNiceName = source.readString();
            args.dateTime = source.readString();
            args.unreadCount = source.readInt();
            args.syncId = source.readLong();
            return args;
        }

        @Override
        public RecentConListRsp[] newArray(int size) {
            return new RecentConListRsp[size];
        }
    };
}

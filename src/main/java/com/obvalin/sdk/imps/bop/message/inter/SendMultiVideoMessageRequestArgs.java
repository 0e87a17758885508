/*
 * Carries the arguments for sending one video message to a list of recipient ids across an Android
 * Parcel. Callers fill the fields through setters. writeToParcel flattens them in a fixed order,
 * and the CREATOR builds a new instance by reading that same order back through the same setters.
 * Unlike the single-recipient request classes, the recipient ids here are stored exactly as given,
 * with no suffix added.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SendMultiVideoMessageRequestArgs implements Parcelable {

    /**
     * Recipient ids, kept as given. writeList sends each element through Parcel.writeValue, and
     * the CREATOR reads them back as an ArrayList.
     */
    private List<String> toBopId;
    private VideoMessageContent content;
    private String messageAttribute;
    private String senderNickname;
    private String senderUserId;
    private String msgId;
    private byte isResend;

    public String getMessageAttribute() {
        return messageAttribute;
    }

    public void setMessageAttribute(String messageAttribute) {
        this.messageAttribute = messageAttribute;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    /**
     * Returns the content typed as its MessageContent supertype, so a caller who needs the video
     * fields must cast it back to VideoMessageContent.
     */
    public MessageContent getContent() {
        return content;
    }

    public void setContent(VideoMessageContent content) {
        this.content = content;
    }

    public static final Parcelable.Creator<SendMultiVideoMessageRequestArgs> CREATOR = new Parcelable.Creator<SendMultiVideoMessageRequestArgs>() {

        @Override
        public SendMultiVideoMessageRequestArgs createFromParcel(Parcel source) {
            SendMultiVideoMessageRequestArgs requestArgs = new SendMultiVideoMessageRequestArgs();
            // Reads follow the exact order of writeToParcel: list, content, attribute, nickname,
            // user id, isResend byte, then msgId. Swapping any two reads misaligns every later
            // field.
            requestArgs.setToBopId((List<String>) source.readArrayList(SendMultiVideoMessageRequestArgs.class
                    .getClassLoader()));
            // readValue uses the class loader to find VideoMessageContent's CREATOR; a null
            // written by writeValue comes back as null.
            requestArgs.setContent((VideoMessageContent) source.readValue(VideoMessageContent.class.getClassLoader()));
            requestArgs.setMessageAttribute(source.readString());
            requestArgs.setSenderNickname(source.readString());
            requestArgs.setSenderUserId(source.readString());
            requestArgs.setIsResend(source.readByte());
            requestArgs.setMsgId(source.readString());
            return requestArgs;
        }

        @Override
        public SendMultiVideoMessageRequestArgs[] newArray(int size) {
            return new SendMultiVideoMessageRequestArgs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public byte getIsResend() {
        return isResend;
    }

    public void setIsResend(byte isResend) {
        this.isResend = isResend;
    }

    public List<String> getToBopId() {
        return toBopId;
    }

    public void setToBopId(List<String> toBopId) {
        this.toBopId = toBopId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with createFromParcel, so a new field must go at
        // the same position in both methods.
        dest.writeList(toBopId);
        dest.writeValue(content);
        dest.writeString(messageAttribute);
        dest.writeString(senderNickname);
        dest.writeString(senderUserId);
        dest.writeByte(isResend);
        dest.writeString(msgId);
    }
}

/*
 * Carries the arguments of a text request addressed to one user across an Android Parcel. Both the
 * recipient id and the sender id are normalised on set to contain "@" plus the Account.getAppkey()
 * value. The CREATOR goes through the same setters, so rebuilt instances are normalised too. There
 * is no resend flag, so the parcel carries six values where the message request classes carry
 * seven.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.sdk.imps.Account;

public class SendTextSmsRequestArgs implements Parcelable {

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

    /**
     * Same suffix rule as setToUserId, and the id must be non-null. With app key k1, "amy" becomes
     * "amy@k1", while "amy@k1" stays as is.
     */
    public void setSenderUserId(String senderUserId) {
        if (senderUserId.contains("@" + Account.getAppkey())) {
            this.senderUserId = senderUserId;
        } else {
            this.senderUserId = senderUserId + "@" + Account.getAppkey();
        }
    }

    private String toUserId;
    private MessageContent content;
    private String messageAttribute;
    private String senderNickname;
    private String senderUserId;
    private String msgId;

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        if (toUserId.contains("@" + Account.getAppkey())) {
            this.toUserId = toUserId;
        } else {
            this.toUserId = toUserId + "@" + Account.getAppkey();
        }
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public static final Parcelable.Creator<SendTextSmsRequestArgs> CREATOR = new Parcelable.Creator<SendTextSmsRequestArgs>() {

        @Override
        public SendTextSmsRequestArgs createFromParcel(Parcel source) {
            SendTextSmsRequestArgs requestArgs = new SendTextSmsRequestArgs();
            // Reads follow the order of writeToParcel: recipient, content, attribute, nickname,
            // sender id, then msgId.
            requestArgs.setToUserId(source.readString());
            requestArgs.setContent((TextMessageContent) source.readValue(TextMessageContent.class.getClassLoader()));
            requestArgs.setMessageAttribute(source.readString());
            requestArgs.setSenderNickname(source.readString());
            requestArgs.setSenderUserId(source.readString());
            requestArgs.setMsgId(source.readString());
            return requestArgs;
        }

        @Override
        public SendTextSmsRequestArgs[] newArray(int size) {
            return new SendTextSmsRequestArgs[size];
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toUserId);
        // writeValue records the content's class name ahead of its fields, so readValue can find
        // the matching CREATOR.
        dest.writeValue(content);
        dest.writeString(messageAttribute);
        dest.writeString(senderNickname);
        dest.writeString(senderUserId);
        dest.writeString(msgId);

    }

    @Override
    public String toString() {
        return "SendTextSmsRequestArgs [peerUri=" + toUserId + ", content=" + content + ", messageAttribute="
                + messageAttribute
                + ", senderNickname=" + senderNickname + ", senderUserId=" + senderUserId + ", msgId=" + msgId + "]";
    }
}

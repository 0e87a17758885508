/*
 * Carries the arguments for sending a text message to one user across an Android Parcel. The
 * recipient id is normalised each time it is set, including when the CREATOR rebuilds an instance,
 * so it ends up containing "@" followed by the current Account.getAppkey() value. writeToParcel
 * and createFromParcel share one fixed field order, and the content is flattened as a nested
 * Parcelable.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.sdk.imps.Account;

public class SendTextMessageRequestArgs implements Parcelable {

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

    private String toUserId;
    private MessageContent content;
    private String messageAttribute;
    private String senderNickname;
    private String senderUserId;
    private String msgId;
    private byte isResend;

    public String getToUserId() {
        return toUserId;
    }

    /**
     * The id must be non-null, since contains is called on it. With app key k1, "bob" becomes
     * "bob@k1" and "bob@k1" is kept unchanged. A value read back from a parcel is therefore not
     * suffixed twice, as long as the app key has not changed in between.
     */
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

    public static final Parcelable.Creator<SendTextMessageRequestArgs> CREATOR = new Parcelable.Creator<SendTextMessageRequestArgs>() {

        @Override
        public SendTextMessageRequestArgs createFromParcel(Parcel source) {
            SendTextMessageRequestArgs requestArgs = new SendTextMessageRequestArgs();
            // Going through the setter means the parcelled recipient passes the suffix check again
            // on the receiving side.
            requestArgs.setToUserId(source.readString());
            // The content is rebuilt as a TextMessageContent through that class's CREATOR, found
            // via its class loader.
            requestArgs.setContent((TextMessageContent) source.readValue(TextMessageContent.class.getClassLoader()));
            requestArgs.setMessageAttribute(source.readString());
            requestArgs.setSenderNickname(source.readString());
            requestArgs.setSenderUserId(source.readString());
            requestArgs.setIsResend(source.readByte());
            requestArgs.setMsgId(source.readString());
            return requestArgs;
        }

        @Override
        public SendTextMessageRequestArgs[] newArray(int size) {
            return new SendTextMessageRequestArgs[size];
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toUserId);
        dest.writeValue(content);
        dest.writeString(messageAttribute);
        dest.writeString(senderNickname);
        dest.writeString(senderUserId);
        // isResend goes before msgId here and must be read back at that same position.
        dest.writeByte(isResend);
        dest.writeString(msgId);
    }

    @Override
    public String toString() {
        // Logs the recipient under the label peerUri rather than toUserId, which matters when
        // searching logs.
        return "SendTextMessageRequestArgs [peerUri=" + toUserId + ", content=" + content + ", messageAttribute="
                + messageAttribute
                + ", senderNickname=" + senderNickname + ", senderUserId=" + senderUserId + ", msgId=" + msgId
                + ", isResend=" + isResend
                + "]";
    }
}

/*
 * Carries the arguments for sending a video message to one user across an Android Parcel. The
 * recipient id is normalised on set to contain "@" plus Account.getAppkey(), while the sender id
 * is stored as given. writeToParcel and the CREATOR exchange seven values in one fixed order. The
 * video content is nested as its own Parcelable and carries the file and media details.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.sdk.imps.Account;

public class SendVideoMessageRequestArgs implements Parcelable {

    private String toUserId;
    /**
     * Typed as VideoMessageContent, unlike in the text requests, so getContent hands back the
     * video fields without a cast.
     */
    private VideoMessageContent content;
    private String messageAttribute;
    private String senderNickname;
    private String senderUserId;
    private String msgId;
    private byte isResend;

    public String getToUserId() {
        return toUserId;
    }

    /**
     * Needs a non-null id. With app key k1, "ann" becomes "ann@k1" and "ann@k1" is left alone,
     * which keeps a parcel round trip from adding a second suffix.
     */
    public void setToUserId(String toUserId) {
        if (toUserId.contains("@" + Account.getAppkey())) {
            this.toUserId = toUserId;
        } else {
            this.toUserId = toUserId + "@" + Account.getAppkey();
        }
    }

    public VideoMessageContent getContent() {
        return content;
    }

    public void setContent(VideoMessageContent content) {
        this.content = content;
    }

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

    public static final Parcelable.Creator<SendVideoMessageRequestArgs> CREATOR = new Parcelable.Creator<SendVideoMessageRequestArgs>() {

        @Override
        public SendVideoMessageRequestArgs createFromParcel(Parcel source) {
            SendVideoMessageRequestArgs requestArgs = new SendVideoMessageRequestArgs();
            requestArgs.setToUserId(source.readString());
            // The nested content must be read at the position it was written, with a loader that
            // can see VideoMessageContent.
            requestArgs.setContent((VideoMessageContent) source.readValue(VideoMessageContent.class.getClassLoader()));
            requestArgs.setMessageAttribute(source.readString());
            requestArgs.setSenderNickname(source.readString());
            requestArgs.setSenderUserId(source.readString());
            requestArgs.setIsResend(source.readByte());
            requestArgs.setMsgId(source.readString());
            return requestArgs;
        }

        @Override
        public SendVideoMessageRequestArgs[] newArray(int size) {
            return new SendVideoMessageRequestArgs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toUserId);
        dest.writeValue(content);
        dest.writeString(messageAttribute);
        dest.writeString(senderNickname);
        dest.writeString(senderUserId);
        // The resend byte comes before msgId, and createFromParcel reads them in that order.
        dest.writeByte(isResend);
        dest.writeString(msgId);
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
    public String toString() {
        // Includes the content's own toString, which lists its file and media fields.
        return "SendVideoMessageRequestArgs [toUserId=" + toUserId + ", content=" + content + ", messageAttribute="
                + messageAttribute
                + ", senderNickname=" + senderNickname + ", senderUserId=" + senderUserId + ", msgId=" + msgId
                + ", isResend="
                + isResend
                + "]";
    }
}

/*
 * Carries the arguments for sending a file message to one recipient: recipient id, file content,
 * message attribute, sender nickname, sender user id, a resend flag byte and a message id. It is
 * passed as a Parcelable. writeToParcel and CREATOR.createFromParcel must therefore handle the
 * same seven values in the same order.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class SendFileMessageRequestArgs implements Parcelable {
    private String toUserId;

    private FileMessageContent content;

    private String messageAttribute;
    
    private String senderNickname;
    
    private String senderUserId;
    
    private byte isResend;
    
    private String msgId;

    @Override
    public String toString() {
        return "SendFileMessageRequestArgs [toUserId=" + toUserId + ", content=" + content + ", messageAttribute=" + messageAttribute + ", senderNickname=" + senderNickname + ", senderUserId=" + senderUserId + ", msgId=" + msgId + ", isResend=" + isResend + "]";
    }

    public String getToUserId() {
        return toUserId;
    }

    /**
     * Stores the recipient id exactly as given, with no appkey suffix added, unlike the audio and
     * image request classes in this package.
     */
    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public FileMessageContent getContent() {
        return content;
    }

    public void setContent(FileMessageContent content) {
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
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<SendFileMessageRequestArgs> CREATOR = new Parcelable.Creator<SendFileMessageRequestArgs>() {

		@Override
		public SendFileMessageRequestArgs createFromParcel(Parcel source) {
			SendFileMessageRequestArgs args = new SendFileMessageRequestArgs();
			args.setToUserId(source.readString());
			// readValue yields an Object, so the cast expects writeToParcel to have stored a
			// FileMessageContent or null. The content class's own loader lets the parcel rebuild
			// that type.
			args.setContent((FileMessageContent) source.readValue(FileMessageContent.class.getClassLoader()));
			args.setMessageAttribute(source.readString());
			args.setSenderNickname(source.readString());
			args.setSenderUserId(source.readString());
			// The resend byte comes before msgId here, as in writeToParcel, even though the
			// getters and setters list msgId first.
			args.setIsResend(source.readByte());
			args.setMsgId(source.readString());
			return args;
		}

		@Override
		public SendFileMessageRequestArgs[] newArray(int size) {
			return new SendFileMessageRequestArgs[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toUserId);
		dest.writeValue(content);
		dest.writeString(messageAttribute);
		dest.writeString(senderNickname);
		dest.writeString(senderUserId);
		// This order must mirror createFromParcel exactly: toUserId, content, attribute, nickname,
		// sender id, isResend, msgId.
		dest.writeByte(isResend);
		dest.writeString(msgId);
	}
}

/*
 * Carries the arguments for sending an image message to one recipient: recipient id, image
 * content, message attribute, sender nickname, sender user id, a message id and a resend flag
 * byte. It travels as a Parcelable whose write and read sides must use the same field order.
 * Setting the recipient id adds the appkey suffix when it is absent.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.sdk.imps.Account;

public class SendImageMessageRequestArgs implements Parcelable {
    private String toUserId;

    private ImageMessageContent content;

    private String messageAttribute;
    
    private String senderNickname;
    
    private String senderUserId;
    
    /**
     * Declared before isResend, but the parcel writes and reads isResend first; declaration order
     * has no effect on parcelling.
     */
    private String msgId;
    
    private byte isResend;

    @Override
    public String toString() {
        return "SendImageMessageRequestArgs [toUserId=" + toUserId + ", content=" + content + ", messageAttribute=" + messageAttribute + ", senderNickname=" + senderNickname + ", senderUserId=" + senderUserId + ", msgId=" + msgId + ", isResend=" + isResend + "]";
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
    	// Appends "@" plus Account.getAppkey() only when that text is absent anywhere in the id.
    	// With appkey "app1", "carol" becomes "carol@app1" and "carol@app1" is kept as is. A null
    	// id throws NullPointerException.
    	if(toUserId.contains("@" + Account.getAppkey())){
    		this.toUserId = toUserId;
    	}else{
    		this.toUserId = toUserId + "@" + Account.getAppkey();
    	}
    }

    public ImageMessageContent getContent() {
        return content;
    }

    public void setContent(ImageMessageContent content) {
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
	
	public static final Parcelable.Creator<SendImageMessageRequestArgs> CREATOR = new Parcelable.Creator<SendImageMessageRequestArgs>() {

		@Override
		public SendImageMessageRequestArgs createFromParcel(Parcel source) {
			SendImageMessageRequestArgs args = new SendImageMessageRequestArgs();
			// The instance is built through the same setters a caller would use, so the recipient
			// id gets the appkey check again on arrival; an id that already has the suffix is not
			// changed.
			args.setToUserId(source.readString());
			args.setContent((ImageMessageContent) source.readValue(ImageMessageContent.class.getClassLoader()));
			args.setMessageAttribute(source.readString());
			args.setSenderNickname(source.readString());
			args.setSenderUserId(source.readString());
			args.setIsResend(source.readByte());
			args.setMsgId(source.readString());
			return args;
		}

		@Override
		public SendImageMessageRequestArgs[] newArray(int size) {
			return new SendImageMessageRequestArgs[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toUserId);
		// writeValue stores a type tag with the content, which is why the read side can use
		// readValue plus a cast to ImageMessageContent.
		dest.writeValue(content);
		dest.writeString(messageAttribute);
		dest.writeString(senderNickname);
		dest.writeString(senderUserId);
		dest.writeByte(isResend);
		dest.writeString(msgId);
	}
}

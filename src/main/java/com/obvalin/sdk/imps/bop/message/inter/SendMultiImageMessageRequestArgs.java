/*
 * Carries the arguments for sending one image message to several recipients: a list of recipient
 * ids, the image content, a message attribute, sender nickname, sender user id, a resend byte and
 * a message id. It is passed as a Parcelable. writeToParcel writes the list first and then the
 * remaining values, and createFromParcel reads them back in the same order.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SendMultiImageMessageRequestArgs implements Parcelable {
    private List<String> toBopId;
    
    private ImageMessageContent content;

    private String messageAttribute;
    
    private String senderNickname;
    
    private String senderUserId;
    
    private byte isResend;
    
    private String msgId;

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
	 * Unlike the audio and file multi-send classes, this getter returns the concrete
	 * ImageMessageContent type, so no cast is needed.
	 */
	public ImageMessageContent getContent(){
		return content;
	}
	
	public void setContent(ImageMessageContent content){
	    this.content = content;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<SendMultiImageMessageRequestArgs> CREATOR = new Parcelable.Creator<SendMultiImageMessageRequestArgs>() {

		@Override
		public SendMultiImageMessageRequestArgs createFromParcel(Parcel source) {
		    SendMultiImageMessageRequestArgs args = new SendMultiImageMessageRequestArgs();
			// readArrayList returns a new ArrayList of the ids. Strings come back without needing
			// the class loader passed here.
			args.setToBopId(source.readArrayList(SendMultiImageMessageRequestArgs.class.getClassLoader()));
			// The cast expects the parcel to hold an ImageMessageContent or null at this position,
			// as writeToParcel stores it.
			args.setContent((ImageMessageContent) source.readValue(ImageMessageContent.class.getClassLoader()));
			args.setMessageAttribute(source.readString());
			args.setSenderNickname(source.readString());
			args.setSenderUserId(source.readString());
			args.setIsResend(source.readByte());
			args.setMsgId(source.readString());
			return args;
		}

		@Override
		public SendMultiImageMessageRequestArgs[] newArray(int size) {
			return new SendMultiImageMessageRequestArgs[size];
		}
	};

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

    /**
     * Keeps the caller's list as given, without adding any appkey suffix to its ids.
     */
    public void setToBopId(List<String> toBopId) {
        this.toBopId = toBopId;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeList(toBopId);
		dest.writeValue(content);
		dest.writeString(messageAttribute);
		dest.writeString(senderNickname);
		dest.writeString(senderUserId);
		dest.writeByte(isResend);
		dest.writeString(msgId);
	}
}

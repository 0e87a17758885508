/*
 * Carries the arguments for sending one file message to several recipients: a list of recipient
 * ids, the file content, a message attribute, sender nickname, sender user id, a resend byte and a
 * message id. As a Parcelable, it writes the list first with writeList and the other six values
 * after it. createFromParcel reads everything back in that same order.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SendMultiFileMessageRequestArgs implements Parcelable {
    private List<String> toBopId;
    
    private FileMessageContent content;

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
	 * Returns the content under the wider MessageContent type, so reaching file-specific members
	 * needs a cast. setContent accepts only FileMessageContent.
	 */
	public MessageContent getContent(){
		return content;
	}
	
	public void setContent(FileMessageContent content){
	    this.content = content;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<SendMultiFileMessageRequestArgs> CREATOR = new Parcelable.Creator<SendMultiFileMessageRequestArgs>() {

		@Override
		public SendMultiFileMessageRequestArgs createFromParcel(Parcel source) {
		    SendMultiFileMessageRequestArgs args = new SendMultiFileMessageRequestArgs();
			// readArrayList rebuilds the id list as a new ArrayList. String entries need no
			// special class loader to come back.
			args.setToBopId(source.readArrayList(SendMultiFileMessageRequestArgs.class.getClassLoader()));
			args.setContent((FileMessageContent) source.readValue(FileMessageContent.class.getClassLoader()));
			args.setMessageAttribute(source.readString());
			args.setSenderNickname(source.readString());
			args.setSenderUserId(source.readString());
			args.setIsResend(source.readByte());
			args.setMsgId(source.readString());
			return args;
		}

		@Override
		public SendMultiFileMessageRequestArgs[] newArray(int size) {
			return new SendMultiFileMessageRequestArgs[size];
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
     * Stores the given list reference unchanged. No appkey suffix is added to the ids, unlike in
     * the text multi-send class.
     */
    public void setToBopId(List<String> toBopId) {
        this.toBopId = toBopId;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    // Writing the list first matches the read order in createFromParcel. Any change here must
	    // be made there too.
	    dest.writeList(toBopId);
		dest.writeValue(content);
		dest.writeString(messageAttribute);
		dest.writeString(senderNickname);
		dest.writeString(senderUserId);
		dest.writeByte(isResend);
		dest.writeString(msgId);
	}
}

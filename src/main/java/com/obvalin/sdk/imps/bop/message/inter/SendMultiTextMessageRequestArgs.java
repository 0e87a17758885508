/*
 * Carries the arguments for sending one text message to several recipients: a list of recipient
 * ids, the message content, a message attribute, sender nickname, sender user id, a resend byte
 * and a message id. Setting the recipient list gives every id the appkey suffix. It travels as a
 * Parcelable whose write and read sides both start with the list.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.sdk.imps.Account;

import java.util.List;

public class SendMultiTextMessageRequestArgs implements Parcelable {
    private List<String> toBopId;
    
    /**
     * Typed as MessageContent, yet createFromParcel casts what it reads to TextMessageContent. A
     * parcel written with another subtype therefore fails the cast on read.
     */
    private MessageContent content;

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
	
	public MessageContent getContent(){
		return content;
	}
	
	public void setContent(MessageContent content){
	    this.content = content;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<SendMultiTextMessageRequestArgs> CREATOR = new Parcelable.Creator<SendMultiTextMessageRequestArgs>() {

		@Override
		public SendMultiTextMessageRequestArgs createFromParcel(Parcel source) {
		    SendMultiTextMessageRequestArgs args = new SendMultiTextMessageRequestArgs();
			// Going through setToBopId re-runs the suffix loop on the ArrayList read back. Entries
			// that already carry the suffix stay unchanged.
			args.setToBopId(source.readArrayList(SendMultiTextMessageRequestArgs.class.getClassLoader()));
			args.setContent((TextMessageContent) source.readValue(TextMessageContent.class.getClassLoader()));
			args.setMessageAttribute(source.readString());
			args.setSenderNickname(source.readString());
			args.setSenderUserId(source.readString());
			args.setIsResend(source.readByte());
			args.setMsgId(source.readString());
			return args;
		}

		@Override
		public SendMultiTextMessageRequestArgs[] newArray(int size) {
			return new SendMultiTextMessageRequestArgs[size];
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
     * Edits the passed list in place, appending "@" plus Account.getAppkey() to each entry that
     * lacks it, and then keeps that same list. With appkey "app1", ["bob", "eve@app1"] becomes
     * ["bob@app1", "eve@app1"]. The list must be non-null, hold no null entries and support set,
     * or the call throws.
     */
    public void setToBopId(List<String> toBopId) {
    	for(int i=0;i<toBopId.size();i++){
			if(!toBopId.get(i).contains("@" + Account.getAppkey())){
				toBopId.set(i,toBopId.get(i) + "@" + Account.getAppkey());
			}
		}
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

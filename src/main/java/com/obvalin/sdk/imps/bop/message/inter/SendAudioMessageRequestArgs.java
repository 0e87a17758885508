/*
 * Carries the arguments for sending an audio message to one recipient: recipient id, audio
 * content, a message attribute string, sender nickname, sender user id, a resend flag byte and a
 * message id. It crosses process boundaries as a Parcelable, so writeToParcel and
 * CREATOR.createFromParcel must keep the same field order. Whenever the recipient id is set, it is
 * normalised to carry the appkey suffix.
 */
package com.obvalin.sdk.imps.bop.message.inter;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalin.sdk.imps.Account;

public class SendAudioMessageRequestArgs implements Parcelable {
    private String toUserId;

    private AudioMessageContent content;

    private String messageAttribute;
    
    private String senderNickname;
    
    private String senderUserId;
    
    private byte isResend;
    
    private String msgId;

    @Override
    public String toString() {
        return "SendAudioMessageRequestArgs [toUserId=" + toUserId + ", content=" + content + ", messageAttribute=" + messageAttribute + ", senderNickname=" + senderNickname + ", senderUserId=" + senderUserId + ", msgId=" + msgId + ", isResend=" + isResend + "]";
    }

    public String getToUserId() {
        return toUserId;
    }

    /**
     * Appends "@" plus Account.getAppkey() unless that text already appears anywhere in the id.
     * With appkey "app1", "bob" becomes "bob@app1" and "bob@app1" stays unchanged. A null id
     * throws NullPointerException from contains.
     */
    public void setToUserId(String toUserId) {
		if(toUserId.contains("@" + Account.getAppkey())){
    		this.toUserId = toUserId;
    	}else{
    		this.toUserId = toUserId + "@" + Account.getAppkey();
    	}
    }

    public AudioMessageContent getContent() {
        return content;
    }

    public void setContent(AudioMessageContent content) {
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
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<SendAudioMessageRequestArgs> CREATOR = new Parcelable.Creator<SendAudioMessageRequestArgs>() {

		@Override
		public SendAudioMessageRequestArgs createFromParcel(Parcel source) {
			SendAudioMessageRequestArgs args = new SendAudioMessageRequestArgs();
			// Reading goes through setToUserId, so an id that already holds the suffix is stored
			// unchanged rather than suffixed twice.
			args.setToUserId(source.readString());
			args.setContent((AudioMessageContent) source.readValue(AudioMessageContent.class.getClassLoader()));
			args.setMessageAttribute(source.readString());
			args.setSenderNickname(source.readString());
			args.setSenderUserId(source.readString());
			// isResend is read before msgId, mirroring writeToParcel; swapping either side would
			// misread both the byte and the string.
			args.setIsResend(source.readByte());
			args.setMsgId(source.readString());
			return args;
		}

		@Override
		public SendAudioMessageRequestArgs[] newArray(int size) {
			return new SendAudioMessageRequestArgs[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toUserId);
		// writeValue records the content's type tag along with its data, which lets
		// createFromParcel rebuild it with readValue and a cast.
		dest.writeValue(content);
		dest.writeString(messageAttribute);
		dest.writeString(senderNickname);
		dest.writeString(senderUserId);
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
}

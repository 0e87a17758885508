/*
 * Parcelable system notice made of three strings: a notify type, a body and a message ID, written
 * and read back in that order.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广播-系统信息通知 参数
 */
public class BroadcastNotifyInfoArgs implements Parcelable {

	/**
	 * The type is a String, not a numeric code, and is passed through unparsed.
	 */
	private String notifyType;
	
	private String notifyBody;
	
	private String messageId;

	
	@Override
	public String toString() {
		return "BroadcastNotifyInfoArgs [notifyType=" + notifyType + ", notifyBody=" + notifyBody + ", messageId="
		        + messageId + "]";
	}

	public String getNotifyType() {
    	return notifyType;
    }

	public void setNotifyType(String notifyType) {
    	this.notifyType = notifyType;
    }

	public String getNotifyBody() {
    	return notifyBody;
    }

	public void setNotifyBody(String notifyBody) {
    	this.notifyBody = notifyBody;
    }

	public String getMessageId() {
    	return messageId;
    }

	public void setMessageId(String messageId) {
    	this.messageId = messageId;
    }

	@Override
	public int describeContents() {
			return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The sequence type, body, ID must match the reads in createFromParcel; all three are
		// strings, so a mismatch would swap values silently instead of failing.
		dest.writeString(notifyType);
		dest.writeString(notifyBody);
		dest.writeString(messageId);

	}

	public static final Parcelable.Creator<BroadcastNotifyInfoArgs> CREATOR = new Parcelable.Creator<BroadcastNotifyInfoArgs>() {
		@Override
		public BroadcastNotifyInfoArgs createFromParcel(Parcel source) {
			// Each call builds a new instance; newArray only allocates an array of nulls.
			BroadcastNotifyInfoArgs args = new BroadcastNotifyInfoArgs();
			args.setNotifyType(source.readString());
			args.setNotifyBody(source.readString());
			args.setMessageId(source.readString());
			return args;
		}

		@Override
		public BroadcastNotifyInfoArgs[] newArray(int size) {
			return new BroadcastNotifyInfoArgs[size];
		}
	};
}

/*
 * Parcelable notice of a new comment: the commenting user's ID, the comment text and a numeric
 * infoId. The fields are written and read back in the same order: two strings, then a long.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class BroadcastNewCommentArgs implements Parcelable {

	private String commontUserId;
	private String commontText;
	/**
	 * Held as a long, so it travels with writeLong and readLong rather than as a string.
	 */
	private long infoId;
	@Override
	public String toString() {
		return "BroadcastNewCommentArgs [commontUserId=" + commontUserId + ", commontText=" + commontText + ", infoId="
		        + infoId + "]";
	}
	public String getCommontUserId() {
    	return commontUserId;
    }
	public void setCommontUserId(String commontUserId) {
    	this.commontUserId = commontUserId;
    }
	public String getCommontText() {
    	return commontText;
    }
	public void setCommontText(String commontText) {
    	this.commontText = commontText;
    }
	public long getInfoId() {
    	return infoId;
    }
	public void setInfoId(long infoId) {
    	this.infoId = infoId;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(commontUserId);
		dest.writeString(commontText);
		dest.writeLong(infoId);
	}
	
	public static final Parcelable.Creator<BroadcastNewCommentArgs> CREATOR = new Parcelable.Creator<BroadcastNewCommentArgs>() {

		@Override
		public BroadcastNewCommentArgs createFromParcel(Parcel source) {
			BroadcastNewCommentArgs args = new BroadcastNewCommentArgs();
			args.setCommontUserId(source.readString());
			args.setCommontText(source.readString());
			// Read last because it was written last; reading it before the strings would take its
			// bytes from the wrong position.
			args.setInfoId(source.readLong());
			return args;
		}
		@Override
		public BroadcastNewCommentArgs[] newArray(int size) {
			return new BroadcastNewCommentArgs[size];
		}
	};
}

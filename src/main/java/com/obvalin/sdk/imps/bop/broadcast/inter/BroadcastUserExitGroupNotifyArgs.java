/*
 * Parcelable notice that a user left a group. It holds the group ID, an int exit type, and the ID
 * and nickname of both the exiting user and a source user. writeToParcel and createFromParcel
 * follow one fixed order: one string, one int, then four strings.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class BroadcastUserExitGroupNotifyArgs implements Parcelable {

	private String groupId;
	
	/**
	 * A plain int passed through as is; an instance whose exit type is never set reports 0.
	 */
	private int exitType;
	
	private String exitUserId;
	
	private String exitUserNickname;
	
	/**
	 * The source user's fields are kept apart from the exiting user's, so one notice can name two
	 * different people.
	 */
	private String sourceUserId;
	
	private String sourceUserNickname;
	
	
	
	@Override
	public String toString() {
		return "BroadcastUserExitGroupNotifyArgs [groupId=" + groupId + ", exitType=" + exitType + ", exitUserId="
		        + exitUserId + ", exitUserNickname=" + exitUserNickname + ", sourceUserId=" + sourceUserId
		        + ", sourceUserNickname=" + sourceUserNickname + "]";
	}
	public String getGroupId() {
    	return groupId;
    }
	public void setGroupId(String groupId) {
    	this.groupId = groupId;
    }
	public int getExitType() {
    	return exitType;
    }
	public void setExitType(int exitType) {
    	this.exitType = exitType;
    }
	public String getExitUserId() {
    	return exitUserId;
    }
	public void setExitUserId(String exitUserId) {
    	this.exitUserId = exitUserId;
    }
	public String getExitUserNickname() {
    	return exitUserNickname;
    }
	public void setExitUserNickname(String exitUserNickname) {
    	this.exitUserNickname = exitUserNickname;
    }
	public String getSourceUserId() {
    	return sourceUserId;
    }
	public void setSourceUserId(String sourceUserId) {
    	this.sourceUserId = sourceUserId;
    }
	public String getSourceUserNickname() {
    	return sourceUserNickname;
    }
	public void setSourceUserNickname(String sourceUserNickname) {
    	this.sourceUserNickname = sourceUserNickname;
    }
	
	@Override
	public int describeContents() {
			return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(groupId);
		// The int sits second; reading it in another slot, say after exitUserId, would shift
		// exitUserId and every later field onto the wrong bytes.
		dest.writeInt(exitType);
		dest.writeString(exitUserId);
		dest.writeString(exitUserNickname);
		dest.writeString(sourceUserId);
		// Written last and read last; any new field needs a write here and a read at the same
		// position in createFromParcel.
		dest.writeString(sourceUserNickname);
	}

	public static final Parcelable.Creator<BroadcastUserExitGroupNotifyArgs> CREATOR = new Parcelable.Creator<BroadcastUserExitGroupNotifyArgs>() {
		@Override
		public BroadcastUserExitGroupNotifyArgs createFromParcel(Parcel source) {
			// Each read matches a write in writeToParcel one for one, six in all.
			BroadcastUserExitGroupNotifyArgs args = new BroadcastUserExitGroupNotifyArgs();
			args.setGroupId(source.readString());
			args.setExitType(source.readInt());
			args.setExitUserId(source.readString());
			args.setExitUserNickname(source.readString());
			args.setSourceUserId(source.readString());
			args.setSourceUserNickname(source.readString());
			return args;
		}

		@Override
		public BroadcastUserExitGroupNotifyArgs[] newArray(int size) {
			return new BroadcastUserExitGroupNotifyArgs[size];
		}
	};

}

/*
 * Parcelable notice that a user joined a group, naming the group, a source user and an invited
 * user, with an ID and a nickname for each user. All five fields are strings, written by
 * writeToParcel and read by createFromParcel in the same fixed order.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class BroadcastNewUserJoinGroupArgs implements Parcelable {

	private String groupId;
	private String sourceUserId;
	private String sourecUserNickname;
	private String invitedUserd;
	private String invitedUserNickname;

	@Override
	public String toString() {
		return "BroadcastNewUserJoinGroupArgs [groupId=" + groupId + ", sourceUserId=" + sourceUserId + ", sourecUserNickname=" + sourecUserNickname + ", invitedUserd=" + invitedUserd + ", invitedUserNickname=" + invitedUserNickname + "]";
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSourceUserId() {
		return sourceUserId;
	}

	public void setSourceUserId(String sourceUserId) {
		this.sourceUserId = sourceUserId;
	}

	public String getSourecUserNickname() {
		return sourecUserNickname;
	}

	public void setSourecUserNickname(String sourecUserNickname) {
		this.sourecUserNickname = sourecUserNickname;
	}

	public String getInvitedUserd() {
		return invitedUserd;
	}

	public void setInvitedUserd(String invitedUserd) {
		this.invitedUserd = invitedUserd;
	}

	public String getInvitedUserNickname() {
		return invitedUserNickname;
	}

	public void setInvitedUserNickname(String invitedUserNickname) {
		this.invitedUserNickname = invitedUserNickname;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is groupId, sourceUserId, sourecUserNickname, invitedUserd,
		// invitedUserNickname. Every field is a string, so a reordered read would not fail but
		// would swap values; for example, reading invitedUserd third would give it the source
		// user's nickname.
		dest.writeString(groupId);
		dest.writeString(sourceUserId);
		dest.writeString(sourecUserNickname);
		dest.writeString(invitedUserd);
		dest.writeString(invitedUserNickname);
	}

	public static final Parcelable.Creator<BroadcastNewUserJoinGroupArgs> CREATOR = new Parcelable.Creator<BroadcastNewUserJoinGroupArgs>() {

		@Override
		public BroadcastNewUserJoinGroupArgs createFromParcel(Parcel source) {
			// The object is built with the no-argument constructor and filled through setters, so
			// the class needs no constructor that takes a Parcel.
			BroadcastNewUserJoinGroupArgs args = new BroadcastNewUserJoinGroupArgs();
			args.setGroupId(source.readString());
			args.setSourceUserId(source.readString());
			args.setSourecUserNickname(source.readString());
			args.setInvitedUserd(source.readString());
			args.setInvitedUserNickname(source.readString());
			return args;
		}

		@Override
		public BroadcastNewUserJoinGroupArgs[] newArray(int size) {
			return new BroadcastNewUserJoinGroupArgs[size];
		}
	};
}

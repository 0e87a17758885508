/*
 * One invitation entry, rebuilt as an element of the items list in BroadcastGroupInviteNotifyArgs:
 * a group ID, the invited user's ID and a group nickname. The three strings are written and read
 * back in the same order.
 */
package com.obvalin.sdk.imps.bop.broadcast.inter;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInviteNotify implements Parcelable {
	
	private String groupId;
	
	private String invitedUserId;
	
	private String invitedGroupNickname;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getInvitedUserId() {
		return invitedUserId;
	}

	public void setInvitedUserId(String invitedUserId) {
		this.invitedUserId = invitedUserId;
	}

	public String getInvitedGroupNickname() {
		return invitedGroupNickname;
	}

	public void setInvitedGroupNickname(String invitedGroupNickname) {
		this.invitedGroupNickname = invitedGroupNickname;
	}

	@Override
	public String toString() {
		return "GroupInviteNotify [groupId=" + groupId + ", invitedUserId="
				+ invitedUserId + ", invitedGroupNickname="
				+ invitedGroupNickname + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The order groupId, invitedUserId, invitedGroupNickname must match createFromParcel;
		// because all three are strings, a swap would go unnoticed and mislabel the values.
		dest.writeString(groupId);
		dest.writeString(invitedUserId);
		dest.writeString(invitedGroupNickname);

	}

	/**
	 * readArrayList in BroadcastGroupInviteNotifyArgs locates this CREATOR through
	 * GroupInviteNotify's class loader.
	 */
	public static final Parcelable.Creator<GroupInviteNotify> CREATOR = new Parcelable.Creator<GroupInviteNotify>() {

		@Override
		public GroupInviteNotify createFromParcel(Parcel source) {
			GroupInviteNotify obj = new GroupInviteNotify();
			obj.setGroupId(source.readString());
			obj.setInvitedUserId(source.readString());
			obj.setInvitedGroupNickname(source.readString());
			return obj;
		}

		@Override
		public GroupInviteNotify[] newArray(int size) {
			return new GroupInviteNotify[size];
		}
	};
}

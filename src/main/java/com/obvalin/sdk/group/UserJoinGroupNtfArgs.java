/*
 * Plain data holder for a group-join notification: the group id, the source user's id and
 * nickname, and the invited user's id and nickname, all strings. It carries no logic;
 * UserJoinGroupNtfArgsBuilder reads and fills it through these getters and setters when converting
 * to and from the binary, JSON and XML forms.
 */
package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class UserJoinGroupNtfArgs extends ProtoEntity {

	/**
	 * These ids must match the field numbers hard-coded in UserJoinGroupNtfArgsBuilder, so a
	 * change here needs the same change there.
	 */
	@Field(id = 1)
	private String groupId;
	@Field(id = 2)
	private String sourceUserId;
	@Field(id = 3)
	private String sourecUserNickname;
	@Field(id = 4)
	private String invitedUserd;
	@Field(id = 5)
	private String invitedUserNickname;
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
	
}

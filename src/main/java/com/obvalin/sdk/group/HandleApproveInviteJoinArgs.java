/*
 * Holds a group id, a source user and a list of HandleApproveInviteJoinItem entries, with @Field
 * ids 1 to 3 matching the field numbers HandleApproveInviteJoinArgsBuilder reads and writes. The
 * unknown-field set and field-tag record that builder uses are inherited from ProtoEntity.
 */
package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

public class HandleApproveInviteJoinArgs extends ProtoEntity {
	@Field(id = 1)
	private String groupId;
	@Field(id = 2)
	private String sourceUser;
	@Field(id = 3)
	private List<HandleApproveInviteJoinItem> handleList;

	public List<HandleApproveInviteJoinItem> getHandleList() {
		return handleList;
	}
	public void setHandleList(List<HandleApproveInviteJoinItem> handleList) {
		this.handleList = handleList;
	}
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSourceUser() {
		return sourceUser;
	}

	public void setSourceUser(String sourceUser) {
		this.sourceUser = sourceUser;
	}
}

/*
 * Holds a group notification's payload: a group id, a source user and a list of items, each field
 * tagged with the id that its builder uses as the wire field number.
 */
package com.obvalin.sdk.notify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

public class ApproveInviteJoinNtfArgs extends ProtoEntity{
	
	@Field(id = 1)
	private String groupId;
	
	@Field(id = 2)
	private String sourceUser;

	/**
	 * Repeated field that stays null until it is set or until parsing adds the first item.
	 */
	@Field(id = 3)
	private List<ApproveInviteJoinNtfItem> approveList;
	/**
	 * Summary:获取成员申请通知事件列表
	 */
	public List<ApproveInviteJoinNtfItem> getApproveList() {
		return approveList;
	}

	public void setApproveList(List<ApproveInviteJoinNtfItem> approveList) {
		this.approveList = approveList;
	}

	/**
	 * 群信息
	 */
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

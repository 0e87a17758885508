/*
 * Holds a return code and description, an extent number and target user ID, an end flag, a next
 * user ID and a list of relation entities, tagged with field numbers 1 to 7 in that order.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.sdk.user.relations.entity.AddressListRelationsEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * 关系类型实体类
 */
public class GetRelationShipRspArgs extends ProtoEntity {

	@Field(id = 1)
	private int retCode; // 返回码
	@Field(id = 2)
	private String retDesc; // 返回描述
	/**
	 * Defaults to 1, matching extentNo in GetRelationShipReqArgs.
	 */
	@Field(id = 3)
	private int extentNo = 1;
	@Field(id = 4)
	private String targetUserId; // 要抓取的用户Id
	/**
	 * Defaults to true. Its accessors are isEnd and setEnd, not getIsEnd and setIsEnd.
	 */
	@Field(id = 5)
	private boolean isEnd = true; // 是否最后
	@Field(id = 6)
	private String nextuserId;
	/**
	 * Stays null until setRelations is called. The getter returns the stored list itself, so
	 * changes made through it affect this entity.
	 */
	@Field(id = 7)
	private List<AddressListRelationsEntity> relations; // 人际关系列表

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetDesc() {
		return retDesc;
	}

	public void setRetDesc(String retDesc) {
		this.retDesc = retDesc;
	}

	public int getExtentNo() {
		return extentNo;
	}

	public void setExtentNo(int extentNo) {
		this.extentNo = extentNo;
	}

	public String getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(String targetUserId) {
		this.targetUserId = targetUserId;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public String getNextuserId() {
		return nextuserId;
	}

	public void setNextuserId(String nextuserId) {
		this.nextuserId = nextuserId;
	}

	public List<AddressListRelationsEntity> getRelations() {
		return relations;
	}

	public void setRelations(List<AddressListRelationsEntity> relations) {
		this.relations = relations;
	}

}

/*
 * Holds the relationship request's three fields, each tagged with the binary field number
 * GetRelationShipReqArgsBuilder uses: extentNo 1, targetUserId 2, startuserId 3.
 */
package com.obvalin.sdk.user.relations;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * 获取人际关系请求参数实体类
 */
public class GetRelationShipReqArgs extends ProtoEntity 
{
	/**
	 * Defaults to 1. The builder skips this field only when it is 0 and hasValue(1) is false, so
	 * the default is always sent.
	 */
	@Field(id = 1)
	private int extentNo = 1;

	@Field(id = 2)
	private String targetUserId; // 要检查的用户id

	@Field(id = 3)
	private String startuserId;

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

	public String getStartuserId() {
		return startuserId;
	}

	public void setStartuserId(String startuserId) {
		this.startuserId = startuserId;
	}
}

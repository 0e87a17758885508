/*
 * Holds six values, each tagged with a @Field id from 1 to 6. These ids are the field numbers
 * UserExitGroupNtfArgsBuilder encodes in its binary tags; for example, exitUserId has id 3 and
 * travels under tag 26 (3<<3|2). Five are Strings that stay null until set, and exitType is an
 * int.
 */
package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class UserExitGroupNtfArgs  extends ProtoEntity {
	/**
	 * 组ID
	 */
	@Field(id = 1)
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * 退群类型
	 */
	@Field(id = 2)
	private int exitType;

	/**
	 * As a primitive, exitType reads as 0 when never set. The builder then writes it in binary
	 * form only if hasValue(2) is true.
	 */
	public int getExitType() {
		return exitType;
	}

	public void setExitType(int exitType) {
		this.exitType = exitType;
	}

	/**
	 * 退群用户ID
	 */
	@Field(id = 3)
	private String exitUserId ;

	public String getExitUserId() {
		return exitUserId;
	}

	public void setExitUserId(String exitUserId) {
		this.exitUserId = exitUserId;
	}
	/**
	 * 退群用户昵称
	 */
	@Field(id = 4)
	private String exitUserNickname ;

	public String getExitUserNickname() {
		return exitUserNickname;
	}

	public void setExitUserNickname(String exitUserNickname) {
		this.exitUserNickname = exitUserNickname;
	}
	/**
	 * 踢人操作时的来源用户ID
	 */
	@Field(id = 5)
	private String sourceUserId ;

	public String getSourceUserId() {
		return sourceUserId;
	}

	public void setSourceUserId(String sourceUserId) {
		this.sourceUserId = sourceUserId;
	}
	/**
	 * 踢人操作时的来源用户Nickname
	 */
	@Field(id = 6)
	private String sourceUserNickname ;

	public String getSourceUserNickname() {
		return sourceUserNickname;
	}

	public void setSourceUserNickname(String sourceUserNickname) {
		this.sourceUserNickname = sourceUserNickname;
	}
	
}

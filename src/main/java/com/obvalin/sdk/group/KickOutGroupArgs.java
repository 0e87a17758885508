/*
 * Message carrying two strings, groupId as field 1 and kickedUserId as field 2, with plain getters
 * and setters and no check on either value.
 */
package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class KickOutGroupArgs extends ProtoEntity{

	@Field(id = 1)
	private String groupId;
	@Field(id = 2)
	private String kickedUserId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getKickedUserId() {
		return kickedUserId;
	}

	public void setKickedUserId(String kickedUserId) {
		this.kickedUserId = kickedUserId;
	}

}

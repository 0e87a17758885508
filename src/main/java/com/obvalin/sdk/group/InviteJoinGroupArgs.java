/*
 * Message holding a list of InviteJoinGroupInfo entries as field 1, which
 * InviteJoinGroupArgsBuilder writes as repeated nested messages, one per non-null entry.
 */
package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

public class InviteJoinGroupArgs extends ProtoEntity{

	@Field(id = 1)
	List<InviteJoinGroupInfo> inviteJoinGroupInfos;

	public List<InviteJoinGroupInfo> getInviteJoinGroupInfos() {
		return inviteJoinGroupInfos;
	}

	public void setInviteJoinGroupInfos(List<InviteJoinGroupInfo> inviteJoinGroupInfos) {
		this.inviteJoinGroupInfos = inviteJoinGroupInfos;
	}

}

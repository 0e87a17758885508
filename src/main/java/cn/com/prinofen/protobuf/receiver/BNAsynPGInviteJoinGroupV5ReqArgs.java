/*
 * Holds a group uri under ProtoMember(1) and a list of BNAsynPGInviteJoinGroupV5User entries under
 * ProtoMember(2).
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 *  群组用户加入
 * 
 */
public class BNAsynPGInviteJoinGroupV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	/**
	 * Null until set; the setter keeps the caller's list reference rather than a copy, so later
	 * edits to it show through the getter.
	 */
	@ProtoMember(2)
	private List<BNAsynPGInviteJoinGroupV5User> groupsGroupList;

	public List<BNAsynPGInviteJoinGroupV5User> getGroupsGroupList() {
		return groupsGroupList;
	}

	public void setGroupsGroupList(
			List<BNAsynPGInviteJoinGroupV5User> groupsGroupList) {
		this.groupsGroupList = groupsGroupList;
	}

}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90154, which the server pushes and the client does not answer.
 */
public class BNDGJoinGroupReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;

	@ProtoMember(2)
	private String groupMemberNickname;

	@Override
	public String toString() {
		return "BNDGJoinGroupReqArgs [groupUri=" + groupUri
				+ ", groupMemberNickname=" + groupMemberNickname + "]";
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public String getGroupMemberNickname() {
		return groupMemberNickname;
	}

	public void setGroupMemberNickname(String groupMemberNickname) {
		this.groupMemberNickname = groupMemberNickname;
	}
}

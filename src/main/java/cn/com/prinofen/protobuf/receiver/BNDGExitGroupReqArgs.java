package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90151, which the server pushes and the client does not answer.
 */
public class BNDGExitGroupReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;

	@ProtoMember(2)
	private String groupExitMemberId;

	@ProtoMember(3)
	private String groupMemberMajorVersion;

	@ProtoMember(4)
	private String groupExitMemberNickname;

	@Override
	public String toString() {
		return "BNDGExitGroupReqArgs [groupUri=" + groupUri + ", groupExitMemberId=" + groupExitMemberId
				+ ", groupMemberMajorVersion=" + groupMemberMajorVersion
				+ ", groupExitMemberNickname=" + groupExitMemberNickname + "]";
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public String getGroupExitMemberId() {
		return groupExitMemberId;
	}

	public void setGroupExitMemberId(String groupExitMemberId) {
		this.groupExitMemberId = groupExitMemberId;
	}

	public String getGroupMemberMajorVersion() {
		return groupMemberMajorVersion;
	}

	public void setGroupMemberMajorVersion(String groupMemberMajorVersion) {
		this.groupMemberMajorVersion = groupMemberMajorVersion;
	}

	public String getGroupExitMemberNickname() {
		return groupExitMemberNickname;
	}

	public void setGroupExitMemberNickname(String groupExitMemberNickname) {
		this.groupExitMemberNickname = groupExitMemberNickname;
	}
}

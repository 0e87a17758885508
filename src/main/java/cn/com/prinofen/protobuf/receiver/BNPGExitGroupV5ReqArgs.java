package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90177, which the server pushes and the client does not answer.
 */
public class BNPGExitGroupV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private int groupExitUserId;

	@ProtoMember(2)
	private String groupUri;

	@ProtoMember(3)
	private String groupExitMemberUri;

	@ProtoMember(4)
	private String groupExitMemberNickname;

	@Override
	public String toString() {
		return "BNPGExitGroupV5ReqArgs [groupExitUserId=" + groupExitUserId + ", groupUri=" + groupUri
				+ ", groupExitMemberUri=" + groupExitMemberUri
				+ ", groupExitMemberNickname=" + groupExitMemberNickname + "]";
	}

	public int getGroupExitUserId() {
		return groupExitUserId;
	}

	public void setGroupExitUserId(int groupExitUserId) {
		this.groupExitUserId = groupExitUserId;
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public String getGroupExitMemberUri() {
		return groupExitMemberUri;
	}

	public void setGroupExitMemberUri(String groupExitMemberUri) {
		this.groupExitMemberUri = groupExitMemberUri;
	}

	public String getGroupExitMemberNickname() {
		return groupExitMemberNickname;
	}

	public void setGroupExitMemberNickname(String groupExitMemberNickname) {
		this.groupExitMemberNickname = groupExitMemberNickname;
	}
}

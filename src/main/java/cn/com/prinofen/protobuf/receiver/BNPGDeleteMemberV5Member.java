package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the memberList list of BNPGDeleteMemberV5ReqArgs.
 */
public class BNPGDeleteMemberV5Member extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private String groupUri;

	@ProtoMember(3)
	private String memberListMajorVersion;

	@Override
	public String toString() {
		return "BNPGDeleteMemberV5Member [userId=" + userId + ", groupUri=" + groupUri
				+ ", memberListMajorVersion=" + memberListMajorVersion + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public String getMemberListMajorVersion() {
		return memberListMajorVersion;
	}

	public void setMemberListMajorVersion(String memberListMajorVersion) {
		this.memberListMajorVersion = memberListMajorVersion;
	}
}

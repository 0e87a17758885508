package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40207; the server answers with PGGetGroupMembersTopRspArgs.
 */
public class PGGetGroupMembersTopReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;

	@ProtoMember(2)
	private int membercount;

	@Override
	public String toString() {
		return "PGGetGroupMembersTopReqArgs [groupUri=" + groupUri + ", membercount=" + membercount + "]";
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public int getMembercount() {
		return membercount;
	}

	public void setMembercount(int membercount) {
		this.membercount = membercount;
	}
}

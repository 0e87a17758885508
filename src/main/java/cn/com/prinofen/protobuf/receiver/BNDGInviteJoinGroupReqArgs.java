package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90153, which the server pushes and the client does not answer.
 */
public class BNDGInviteJoinGroupReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String inviteGroupName;

	@ProtoMember(2)
	private String inviteGroupUri;

	@ProtoMember(3)
	private int inviteGroupCurrentMemberCount;

	@ProtoMember(4)
	private int inviteGroupLimitMemberCount;

	@Override
	public String toString() {
		return "BNDGInviteJoinGroupReqArgs [inviteGroupName=" + inviteGroupName
				+ ", inviteGroupUri=" + inviteGroupUri
				+ ", inviteGroupCurrentMemberCount=" + inviteGroupCurrentMemberCount
				+ ", inviteGroupLimitMemberCount=" + inviteGroupLimitMemberCount + "]";
	}

	public String getInviteGroupName() {
		return inviteGroupName;
	}

	public void setInviteGroupName(String inviteGroupName) {
		this.inviteGroupName = inviteGroupName;
	}

	public String getInviteGroupUri() {
		return inviteGroupUri;
	}

	public void setInviteGroupUri(String inviteGroupUri) {
		this.inviteGroupUri = inviteGroupUri;
	}

	public int getInviteGroupCurrentMemberCount() {
		return inviteGroupCurrentMemberCount;
	}

	public void setInviteGroupCurrentMemberCount(int inviteGroupCurrentMemberCount) {
		this.inviteGroupCurrentMemberCount = inviteGroupCurrentMemberCount;
	}

	public int getInviteGroupLimitMemberCount() {
		return inviteGroupLimitMemberCount;
	}

	public void setInviteGroupLimitMemberCount(int inviteGroupLimitMemberCount) {
		this.inviteGroupLimitMemberCount = inviteGroupLimitMemberCount;
	}
}

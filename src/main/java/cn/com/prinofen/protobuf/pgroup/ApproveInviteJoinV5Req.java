package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the userInfo list of PGApproveMemberInviteJoinReqArgs.
 */
public class ApproveInviteJoinV5Req extends ProtoEntity {

	@ProtoMember(1)
	private String userNickname;

	@ProtoMember(2)
	private String userUri;

	@Override
	public String toString() {
		return "ApproveInviteJoinV5Req [userNickname=" + userNickname + ", userUri=" + userUri + "]";
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserUri() {
		return userUri;
	}

	public void setUserUri(String userUri) {
		this.userUri = userUri;
	}
}

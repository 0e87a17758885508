package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * The groupUserList part of BNPGApproveInviteJoinNotify.
 */
public class BNPGApproveInviteJoinV5UserReq extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private String nickname;

	@Override
	public String toString() {
		return "BNPGApproveInviteJoinV5UserReq [uri=" + uri + ", nickname=" + nickname + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}

package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the users list of PGInviteJoinGroupV5ReqArgs.
 */
public class PGInviteJoinGroupUserReq extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private String nickname;

	@Override
	public String toString() {
		return "PGInviteJoinGroupUserReq [uri=" + uri + ", nickname=" + nickname + "]";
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

package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Protocol entity UserInfoForCircle; tags number the fields in order.
 */
public class UserInfoForCircle extends ProtoEntity {

	@ProtoMember(1)
	private String nickname;

	@Override
	public String toString() {
		return "UserInfoForCircle [nickname=" + nickname + "]";
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}

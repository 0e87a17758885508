package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40141; the server answers with PGApplyGroupV5RspArgs.
 */
public class PGApplyGroupV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String nickname;

	@ProtoMember(2)
	private String desc;

	@ProtoMember(3)
	private String uri;

	@Override
	public String toString() {
		return "PGApplyGroupV5ReqArgs [nickname=" + nickname + ", desc=" + desc + ", uri=" + uri + "]";
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}

package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40216; the server answers with PGFEOApplyGroupRspArgs.
 */
public class PGFEOApplyGroupReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String certificateNo;

	@ProtoMember(2)
	private String nickname;

	@ProtoMember(3)
	private String uri;

	@Override
	public String toString() {
		return "PGFEOApplyGroupReqArgs [certificateNo=" + certificateNo + ", nickname=" + nickname
				+ ", uri=" + uri + "]";
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}

package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20201; the server answers with ACK_GetVersions.
 */
public class GetVersionsRequest extends ProtoEntity {

	@ProtoMember(1)
	private String loginId;

	@Override
	public String toString() {
		return "GetVersionsRequest [loginId=" + loginId + "]";
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
}

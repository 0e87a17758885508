package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30105; the server answers with OpenPublicPlatformV5RspArgs.
 */
public class OpenPublicPlatformV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String clientType;

	@ProtoMember(2)
	private Integer desUserId;

	@Override
	public String toString() {
		return "OpenPublicPlatformV5ReqArgs [clientType=" + clientType + ", desUserId=" + desUserId + "]";
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public Integer getDesUserId() {
		return desUserId;
	}

	public void setDesUserId(Integer desUserId) {
		this.desUserId = desUserId;
	}
}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the endpointList list of KickEndpointRspArgs.
 */
public class KickEndpointRspArgsEndpoint extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@Override
	public String toString() {
		return "KickEndpointRspArgsEndpoint [statusCode=" + statusCode + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}

package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 60202, answering SetOpUserPushConfigReq.
 */
public class SetOpUserPushConfiRsp extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@Override
	public String toString() {
		return "SetOpUserPushConfiRsp [statusCode=" + statusCode + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}

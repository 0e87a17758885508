package cn.com.prinofen.protobuf.avchat;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response arguments of UASAVBye.
 */
public class UASAVByeRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@Override
	public String toString() {
		return "UASAVByeRspArgs [statusCode=" + statusCode + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}

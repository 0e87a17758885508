package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 50121, answering JoinHomeNetWorkV5ReqArgs.
 */
public class JoinHomeNetworkV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@Override
	public String toString() {
		return "JoinHomeNetworkV5RspArgs [statusCode=" + statusCode + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}

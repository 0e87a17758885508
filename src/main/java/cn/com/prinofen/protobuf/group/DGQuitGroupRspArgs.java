package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 40103, answering DGQuitGroupReqArgs.
 */
public class DGQuitGroupRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@Override
	public String toString() {
		return "DGQuitGroupRspArgs [statusCode=" + statusCode + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}

package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 50129, answering GetDHQLWChargeTypeV5ReqArgs.
 */
public class GetDHQLWChargeTypeV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private int chargeType;

	@Override
	public String toString() {
		return "GetDHQLWChargeTypeV5RspArgs [statusCode=" + statusCode + ", chargeType=" + chargeType + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}
}

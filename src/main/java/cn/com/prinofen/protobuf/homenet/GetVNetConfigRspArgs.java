package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 50229, answering GetVNetConfigReqArgs.
 */
public class GetVNetConfigRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String configs;

	@Override
	public String toString() {
		return "GetVNetConfigRspArgs [statusCode=" + statusCode + ", configs=" + configs + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getConfigs() {
		return configs;
	}

	public void setConfigs(String configs) {
		this.configs = configs;
	}
}

package cn.com.prinofen.protobuf.sms;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 30506, answering SendORGSmsReqArgs.
 */
public class SendORGSmsResArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<SendORGSMSRespArgs> args;

	@Override
	public String toString() {
		return "SendORGSmsResArgs [statusCode=" + statusCode + ", args=" + args + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<SendORGSMSRespArgs> getArgs() {
		return args;
	}

	public void setArgs(List<SendORGSMSRespArgs> args) {
		this.args = args;
	}
}

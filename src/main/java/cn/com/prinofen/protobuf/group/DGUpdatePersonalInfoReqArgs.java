package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40111; the server answers with DGUpdatePersonalInfoRspArgs.
 */
public class DGUpdatePersonalInfoReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private String msgRecvPolicy;

	@ProtoMember(3)
	private String smsRecvPolicy;

	@Override
	public String toString() {
		return "DGUpdatePersonalInfoReqArgs [uri=" + uri + ", msgRecvPolicy=" + msgRecvPolicy
				+ ", smsRecvPolicy=" + smsRecvPolicy + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getMsgRecvPolicy() {
		return msgRecvPolicy;
	}

	public void setMsgRecvPolicy(String msgRecvPolicy) {
		this.msgRecvPolicy = msgRecvPolicy;
	}

	public String getSmsRecvPolicy() {
		return smsRecvPolicy;
	}

	public void setSmsRecvPolicy(String smsRecvPolicy) {
		this.smsRecvPolicy = smsRecvPolicy;
	}
}

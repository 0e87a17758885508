package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * The sMSCertificationReqArgs part of SubscribeServiceReqArgs.
 */
public class SMSCertificationReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String codeId;

	@ProtoMember(2)
	private String codeValue;

	@Override
	public String toString() {
		return "SMSCertificationReqArgs [codeId=" + codeId + ", codeValue=" + codeValue + "]";
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}
}

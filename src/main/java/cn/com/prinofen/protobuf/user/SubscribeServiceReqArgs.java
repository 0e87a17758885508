package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20212; the server answers with SubscribeServiceResponse.
 */
public class SubscribeServiceReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private int serviceId;

	@ProtoMember(2)
	private SMSCertificationReqArgs sMSCertificationReqArgs;

	@Override
	public String toString() {
		return "SubscribeServiceReqArgs [serviceId=" + serviceId
				+ ", sMSCertificationReqArgs=" + sMSCertificationReqArgs + "]";
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public SMSCertificationReqArgs getSMSCertificationReqArgs() {
		return sMSCertificationReqArgs;
	}

	public void setSMSCertificationReqArgs(SMSCertificationReqArgs sMSCertificationReqArgs) {
		this.sMSCertificationReqArgs = sMSCertificationReqArgs;
	}
}

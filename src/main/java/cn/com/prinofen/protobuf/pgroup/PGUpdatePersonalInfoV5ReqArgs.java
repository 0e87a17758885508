package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 40150; the server answers with PGUpdatePersonalInfoV5RspArgs.
 */
public class PGUpdatePersonalInfoV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<PGUpdatePersonalInfoReq> personalProperties;

	@Override
	public String toString() {
		return "PGUpdatePersonalInfoV5ReqArgs [personalProperties=" + personalProperties + "]";
	}

	public List<PGUpdatePersonalInfoReq> getPersonalProperties() {
		return personalProperties;
	}

	public void setPersonalProperties(List<PGUpdatePersonalInfoReq> personalProperties) {
		this.personalProperties = personalProperties;
	}
}

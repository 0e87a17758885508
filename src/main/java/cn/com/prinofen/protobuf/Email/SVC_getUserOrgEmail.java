package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30403; the server answers with ACK_getUserOrgEmail.
 */
public class SVC_getUserOrgEmail extends ProtoEntity {

	@ProtoMember(1)
	private long mobile;

	@Override
	public String toString() {
		return "SVC_getUserOrgEmail [mobile=" + mobile + "]";
	}

	public long getMobile() {
		return mobile;
	}

	public void setMobile(long mobile) {
		this.mobile = mobile;
	}
}

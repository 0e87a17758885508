package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 20219, answering OpenMembershipRequest.
 */
public class OpenMembershipResponse extends ProtoEntity {

	@ProtoMember(1)
	private int responseCode;

	@Override
	public String toString() {
		return "OpenMembershipResponse [responseCode=" + responseCode + "]";
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}

package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the users list of PGInviteJoinGroupV5RspArgs.
 */
public class PGInviteJoinGroupUserRsp extends ProtoEntity {

	@ProtoMember(1)
	private String statusCode;

	@Override
	public String toString() {
		return "PGInviteJoinGroupUserRsp [statusCode=" + statusCode + "]";
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
}

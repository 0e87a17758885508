/*
 * Reply to cancelling group applications. It holds one overall int status code plus a list of
 * PGCancelApplicationRsp entries, bound to ProtoMember numbers 1 and 2.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGCancelApplicationV5Rsp extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<PGCancelApplicationRsp> cancelAppRsp;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<PGCancelApplicationRsp> getCancelAppRsp() {
		return cancelAppRsp;
	}

	public void setCancelAppRsp(List<PGCancelApplicationRsp> cancelAppRsp) {
		this.cancelAppRsp = cancelAppRsp;
	}

	@Override
	public String toString() {
		// The list prints through its own toString; a null list shows as null.
		return "PGCancelApplicationV5Rsp [statusCode=" + statusCode
				+ ", cancelAppRsp=" + cancelAppRsp + "]";
	}

}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the events list of BNPermissionRequestV5ReqArgs.
 */
public class RequestEvent extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@Override
	public String toString() {
		return "RequestEvent [userId=" + userId + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

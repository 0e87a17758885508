package cn.com.prinofen.protobuf.Email;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30402; the server answers with ACK_UnbindOrgEmail.
 */
public class SVC_UnbindOrgEmail extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@Override
	public String toString() {
		return "SVC_UnbindOrgEmail [userId=" + userId + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

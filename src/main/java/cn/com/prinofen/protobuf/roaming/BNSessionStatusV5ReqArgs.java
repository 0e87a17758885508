package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90128, which the server pushes and the client does not answer.
 */
public class BNSessionStatusV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String contactId;

	@ProtoMember(2)
	private int type;

	@ProtoMember(3)
	private int status;

	@Override
	public String toString() {
		return "BNSessionStatusV5ReqArgs [contactId=" + contactId + ", type=" + type
				+ ", status=" + status + "]";
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

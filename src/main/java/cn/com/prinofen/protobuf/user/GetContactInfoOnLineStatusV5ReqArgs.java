package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20208; the server answers with GetContactInfoOnLineStatusV5RspArgs.
 */
public class GetContactInfoOnLineStatusV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private Integer contactId;

	@Override
	public String toString() {
		return "GetContactInfoOnLineStatusV5ReqArgs [contactId=" + contactId + "]";
	}

	public Integer getContactId() {
		return contactId;
	}

	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}
}

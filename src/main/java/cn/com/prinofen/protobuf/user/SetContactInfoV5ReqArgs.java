package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 20117; the server answers with SetContactInfoV5RspArgs.
 */
public class SetContactInfoV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<SetContactInfoV5Req> contacts;

	@Override
	public String toString() {
		return "SetContactInfoV5ReqArgs [contacts=" + contacts + "]";
	}

	public List<SetContactInfoV5Req> getContacts() {
		return contacts;
	}

	public void setContacts(List<SetContactInfoV5Req> contacts) {
		this.contacts = contacts;
	}
}

package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20127; the server answers with SetAddressBookInfoRspArgs.
 */
public class SetAddressBookInfoReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String attribute;

	@Override
	public String toString() {
		return "SetAddressBookInfoReqArgs [attribute=" + attribute + "]";
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
}

package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20106; the server answers with CreateBuddyListV5RspArgs.
 */
public class CreateBuddyListV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String buddyListName;

	@Override
	public String toString() {
		return "CreateBuddyListV5ReqArgs [buddyListName=" + buddyListName + "]";
	}

	public String getBuddyListName() {
		return buddyListName;
	}

	public void setBuddyListName(String buddyListName) {
		this.buddyListName = buddyListName;
	}
}

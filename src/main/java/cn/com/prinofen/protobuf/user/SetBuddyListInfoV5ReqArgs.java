package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20108; the server answers with SetBuddyListInfoV5RspArgs.
 */
public class SetBuddyListInfoV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private int buddyId;

	@ProtoMember(2)
	private String buddyName;

	@Override
	public String toString() {
		return "SetBuddyListInfoV5ReqArgs [buddyId=" + buddyId + ", buddyName=" + buddyName + "]";
	}

	public int getBuddyId() {
		return buddyId;
	}

	public void setBuddyId(int buddyId) {
		this.buddyId = buddyId;
	}

	public String getBuddyName() {
		return buddyName;
	}

	public void setBuddyName(String buddyName) {
		this.buddyName = buddyName;
	}
}

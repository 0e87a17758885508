package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 20108, answering SetBuddyListInfoV5ReqArgs.
 */
public class SetBuddyListInfoV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private int buddyId;

	@ProtoMember(3)
	private String buddyName;

	@Override
	public String toString() {
		return "SetBuddyListInfoV5RspArgs [statusCode=" + statusCode + ", buddyId=" + buddyId
				+ ", buddyName=" + buddyName + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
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

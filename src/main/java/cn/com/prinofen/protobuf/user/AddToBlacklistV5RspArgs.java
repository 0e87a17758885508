/*
 * The reply to a blacklist-add request, under @ProtoMember numbers 1 to 3: an overall status code,
 * a version string for the buddy list, and a list of AddToBlackListResult entries.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class AddToBlacklistV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	/**
	 * This version is a String, unlike the long blackListVersion in ACK_GetBlackListResponse, and
	 * this class never parses it.
	 */
	@ProtoMember(2)
	private String buddyListVersion;

	@ProtoMember(3)
	private List<AddToBlackListResult> addToBlackListResult;

	@Override
	public String toString() {
		return "AddToBlacklistV5RspArgs [statusCode=" + statusCode + ", buddyListVersion=" + buddyListVersion
				+ ", addToBlackListResult=" + addToBlackListResult + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getBuddyListVersion() {
		return buddyListVersion;
	}

	public void setBuddyListVersion(String buddyListVersion) {
		this.buddyListVersion = buddyListVersion;
	}

	public List<AddToBlackListResult> getAddToBlackListResult() {
		return addToBlackListResult;
	}

	public void setAddToBlackListResult(List<AddToBlackListResult> addToBlackListResult) {
		this.addToBlackListResult = addToBlackListResult;
	}

}

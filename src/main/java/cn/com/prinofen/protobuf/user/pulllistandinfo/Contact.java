package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the contacts list of InviteUserReqArgs.
 */
public class Contact extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private int statusCode;

	@ProtoMember(3)
	private String errorReason;

	@Override
	public String toString() {
		return "Contact [uri=" + uri + ", statusCode=" + statusCode + ", errorReason=" + errorReason + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}
}

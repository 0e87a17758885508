package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the addToBlackListResult list of AddToBlacklistV5RspArgs.
 */
public class AddToBlackListResult extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private String sipUri;

	@ProtoMember(3)
	private String localName;

	@ProtoMember(4)
	private int userId;

	@Override
	public String toString() {
		return "AddToBlackListResult [uri=" + uri + ", sipUri=" + sipUri + ", localName=" + localName
				+ ", userId=" + userId + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getSipUri() {
		return sipUri;
	}

	public void setSipUri(String sipUri) {
		this.sipUri = sipUri;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

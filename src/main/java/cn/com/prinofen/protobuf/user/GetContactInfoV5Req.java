package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20205; the server answers with GetContactInfoV5Rsp.
 */
public class GetContactInfoV5Req extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private int version;

	@ProtoMember(3)
	private String uri;

	@Override
	public String toString() {
		return "GetContactInfoV5Req [userId=" + userId + ", version=" + version + ", uri=" + uri + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}

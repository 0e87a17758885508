package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40125; the server answers with PGDeleteGroupV5RspArgs.
 */
public class PGDeleteGroupV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@Override
	public String toString() {
		return "PGDeleteGroupV5ReqArgs [uri=" + uri + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}

package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40206; the server answers with PGGetGroupInfoDataRspArgs.
 */
public class PGGetGroupInfoDataReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@Override
	public String toString() {
		return "PGGetGroupInfoDataReqArgs [uri=" + uri + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}

package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 40109, answering DGUpdateGroupInfoReqArgs.
 */
public class DGUpdateGroupInfoRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String uri;

	@ProtoMember(3)
	private String version;

	@Override
	public String toString() {
		return "DGUpdateGroupInfoRspArgs [statusCode=" + statusCode + ", uri=" + uri
				+ ", version=" + version + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

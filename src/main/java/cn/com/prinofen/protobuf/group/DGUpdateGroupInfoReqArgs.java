package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40109; the server answers with DGUpdateGroupInfoRspArgs.
 */
public class DGUpdateGroupInfoReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String name;

	@ProtoMember(2)
	private String uri;

	@Override
	public String toString() {
		return "DGUpdateGroupInfoReqArgs [name=" + name + ", uri=" + uri + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}

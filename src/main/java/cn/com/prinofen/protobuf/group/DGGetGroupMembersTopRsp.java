package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the dgGetGroupMembers list of DGGetGroupMembersTopRspArgs.
 */
public class DGGetGroupMembersTopRsp extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@Override
	public String toString() {
		return "DGGetGroupMembersTopRsp [uri=" + uri + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}

package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40103; the server answers with DGQuitGroupRspArgs.
 */
public class DGQuitGroupReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;

	@Override
	public String toString() {
		return "DGQuitGroupReqArgs [groupUri=" + groupUri + "]";
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}
}

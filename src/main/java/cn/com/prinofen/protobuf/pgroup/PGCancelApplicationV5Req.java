package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 40143; the server answers with PGCancelApplicationV5Rsp.
 */
public class PGCancelApplicationV5Req extends ProtoEntity {

	@ProtoMember(1)
	private List<String> groupUris;

	@Override
	public String toString() {
		return "PGCancelApplicationV5Req [groupUris=" + groupUris + "]";
	}

	public List<String> getGroupUris() {
		return groupUris;
	}

	public void setGroupUris(List<String> groupUris) {
		this.groupUris = groupUris;
	}
}

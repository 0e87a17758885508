/*
 * Reply to a group-info fetch: an int status code, the group uri and a list of
 * PGFEOGetGroupMembersGroupRsp entries, bound to ProtoMember numbers 1 to 3. The setter stores the
 * list reference and the getter returns it without copying, so a caller that changes the returned
 * list changes this object.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * 
 * FEO获取群资料响应
 *
 */
@SuppressWarnings("all")
public class PGFEOGetGroupInfoRsp extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private String groupuri;
	@ProtoMember(3)
	private List<PGFEOGetGroupMembersGroupRsp> membersGroupRsps; //几个分组

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getGroupuri() {
		return groupuri;
	}

	public void setGroupuri(String groupuri) {
		this.groupuri = groupuri;
	}

	public List<PGFEOGetGroupMembersGroupRsp> getMembersGroupRsps() {
		return membersGroupRsps;
	}

	public void setMembersGroupRsps(
			List<PGFEOGetGroupMembersGroupRsp> membersGroupRsps) {
		this.membersGroupRsps = membersGroupRsps;
	}

	@Override
	public String toString() {
		// A null list prints as null.
		return "PGFEOGetGroupInfoRsp [statusCode=" + statusCode + ", groupuri="
				+ groupuri + ", membersGroupRsps=" + membersGroupRsps + "]";
	}

	
}

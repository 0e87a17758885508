/*
 * Pairs a status code and a group uri with a list of DGGetGroupMembersTopRsp entries, each under
 * its protobuf tag. There are no status constants or helpers, so callers interpret statusCode
 * themselves.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DGGetGroupMembersTopRspArgs extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private String groupuri;
	/**
	 * Null until set or decoded, and the setter stores the given reference.
	 */
	@ProtoMember(3)
	private List<DGGetGroupMembersTopRsp> dgGetGroupMembers;
	
	
	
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
	public List<DGGetGroupMembersTopRsp> getDgGetGroupMembers() {
		return dgGetGroupMembers;
	}



	public void setDgGetGroupMembers(
			List<DGGetGroupMembersTopRsp> dgGetGroupMembers) {
		this.dgGetGroupMembers = dgGetGroupMembers;
	}
	
	
}

/*
 * Response listing a group's top members: a statusCode, the group uri and a list of
 * PGGetGroupMembersTopRsp entries, bound to tags 1 to 3.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGGetGroupMembersTopRspArgs extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;
	/**
	 * Its accessors are getGroudUri and setGroudUri, not getGroupUri as in the other classes here.
	 */
	@ProtoMember(2)
	private String groudUri;
	/**
	 * Null until set. No toString is defined, so logging this response shows the inherited form.
	 */
	@ProtoMember(3)
	private List<PGGetGroupMembersTopRsp> members;
	
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getGroudUri() {
		return groudUri;
	}
	public void setGroudUri(String groudUri) {
		this.groudUri = groudUri;
	}
	public List<PGGetGroupMembersTopRsp> getMembers() {
		return members;
	}
	public void setMembers(List<PGGetGroupMembersTopRsp> members) {
		this.members = members;
	}
}

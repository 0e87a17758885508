/*
 * Names a group and the member to remove from it, as two strings bound to ProtoMember numbers 1
 * and 2. Nothing here checks that either one is set.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 移除群成员
*/

@SuppressWarnings("all")
public class PGDeleteGroupMemberReqArgs extends ProtoEntity{
	@ProtoMember(1)
	private String groupUri;
	@ProtoMember(2)
	private String memberUri;
	
	public String getGroupUri() {
		return groupUri;
	}
	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}
	public String getMemberUri() {
		return memberUri;
	}
	public void setMemberUri(String memberUri) {
		this.memberUri = memberUri;
	}
	@Override
	public String toString() {
		// A null field prints as null.
		return "PGDeleteGroupMemberReqArgs [groupUri=" + groupUri
				+ ", memberUri=" + memberUri + "]";
	}
	
	
	
}

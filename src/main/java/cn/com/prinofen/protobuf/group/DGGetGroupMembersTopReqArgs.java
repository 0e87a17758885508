/*
 * Carries a group uri under tag 1 and a member count under tag 2, with no validation or toString
 * override; membercount is 0 unless set.
 */
package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class DGGetGroupMembersTopReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String groupUri;
	@ProtoMember(2)
	private int membercount;
	public String getGroupUri() {
		return groupUri;
	}
	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}
	public int getMembercount() {
		return membercount;
	}
	public void setMembercount(int membercount) {
		this.membercount = membercount;
	}
	
	
}

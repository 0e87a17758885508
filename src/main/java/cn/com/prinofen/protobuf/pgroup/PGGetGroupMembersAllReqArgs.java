/*
 * Request for a group's member list: the group uri, the member-list major and minor version pair,
 * and the two paging values nextUserid and count, bound to tags 1 to 5. No toString is defined, so
 * logging it shows the inherited form.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupMembersAllReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String groupUri;
	@ProtoMember(2)
	private int memberlistMajorVersion;
	@ProtoMember(3)
	private int memberlistMinorVersion;
	/**
	 * Plain int with the same name as the field at tag 7 of PGGetGroupMembersAllRspArgs, which
	 * also declares the constant endUserId = -1.
	 */
	@ProtoMember(4)
	private int nextUserid;
	/**
	 * Defaults to 0 if never set.
	 */
	@ProtoMember(5)
	private int count;
	
	public int getNextUserid() {
		return nextUserid;
	}

	public void setNextUserid(int nextUserid) {
		this.nextUserid = nextUserid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public int getMemberlistMajorVersion() {
		return memberlistMajorVersion;
	}

	public void setMemberlistMajorVersion(int memberlistMajorVersion) {
		this.memberlistMajorVersion = memberlistMajorVersion;
	}

	public int getMemberlistMinorVersion() {
		return memberlistMinorVersion;
	}

	public void setMemberlistMinorVersion(int memberlistMinorVersion) {
		this.memberlistMinorVersion = memberlistMinorVersion;
	}
}

/*
 * Response to the member-list request: a statusCode, the member-list version pair, the group uri,
 * nextUserid, and members split into admin entries (PGGetGroupMembersAdminRsp) and general entries
 * (PGGetGroupGeneralMembeRsp). Tags 1 to 7 bind the fields for the ProtoEntity serializer. Because
 * the two member types use different tag numbers for the same field names, each list must keep its
 * own element type.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGGetGroupMembersAllRspArgs extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private int memberlistMajorVersion;
	@ProtoMember(3)
	private int memberlistMinorVersion;
	/**
	 * Both member lists are null until set, and the getters return the stored lists themselves, so
	 * changes made through them alter this object.
	 */
	@ProtoMember(4)
	private List<PGGetGroupMembersAdminRsp> adminMembers;
	@ProtoMember(5)
	private List<PGGetGroupGeneralMembeRsp> generalMembers;
	@ProtoMember(6)
	private String groupUri;
	@ProtoMember(7)
	private int nextUserid;
	
	/**
	 * Constant -1 named endUserId. nextUserid is a signed int and can hold it, while a nextUserid
	 * never set reads 0 instead.
	 */
	public static final int endUserId = -1;
	
	public int getNextUserid() {
		return nextUserid;
	}

	public void setNextUserid(int nextUserid) {
		this.nextUserid = nextUserid;
	}
	
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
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

	public List<PGGetGroupMembersAdminRsp> getAdminMembers() {
		return adminMembers;
	}

	public void setAdminMembers(List<PGGetGroupMembersAdminRsp> adminMembers) {
		this.adminMembers = adminMembers;
	}

	public List<PGGetGroupGeneralMembeRsp> getGeneralMembers() {
		return generalMembers;
	}

	public void setGeneralMembers(List<PGGetGroupGeneralMembeRsp> generalMembers) {
		this.generalMembers = generalMembers;
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}
}

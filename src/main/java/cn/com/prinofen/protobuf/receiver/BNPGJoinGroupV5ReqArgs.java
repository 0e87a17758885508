/*
 * Announces that a new member entered a group. It carries the group's URI and name, the member's
 * URI, nickname and numeric user id, the member-list version after joining, and the member's role
 * code. Seven fields numbered 1 to 7 by @ProtoMember each have a plain getter and setter,
 * alongside toString, and no method derives or checks a value.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * <br>类说明：该类主要是描述群消息服务（PGManage）server端下发的---新群成员入群
 */

public class BNPGJoinGroupV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;
	@ProtoMember(2)
	private String groupName;
	@ProtoMember(3)
	private String groupMemberUri;
	@ProtoMember(4)
	private String groupMemberNickname;
	/**
	 * A 32-bit int that reads 0 when unset.
	 */
	@ProtoMember(5)
	private int groupMemberUserid;
	/**
	 * The version is kept as a String, so comparing two versions as strings is textual: "10" sorts
	 * before "9".
	 */
	@ProtoMember(6)
	private String groupMemberListMajorVersion; //入群后群成员列表的版本
	/**
	 * An int role code with no named values in this class; it reads 0 when unset.
	 */
	@ProtoMember(7)
	private int groupIdentity;                  //成员身份
	
	public String getGroupUri() {
		return groupUri;
	}
	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupMemberUri() {
		return groupMemberUri;
	}
	public void setGroupMemberUri(String groupMemberUri) {
		this.groupMemberUri = groupMemberUri;
	}
	public String getGroupMemberNickname() {
		return groupMemberNickname;
	}
	public void setGroupMemberNickname(String groupMemberNickname) {
		this.groupMemberNickname = groupMemberNickname;
	}
	public int getGroupMemberUserid() {
		return groupMemberUserid;
	}
	public void setGroupMemberUserid(int groupMemberUserid) {
		this.groupMemberUserid = groupMemberUserid;
	}
	public String getGroupMemberListMajorVersion() {
		return groupMemberListMajorVersion;
	}
	public void setGroupMemberListMajorVersion(String groupMemberListMajorVersion) {
		this.groupMemberListMajorVersion = groupMemberListMajorVersion;
	}
	public int getGroupIdentity() {
		return groupIdentity;
	}
	public void setGroupIdentity(int groupIdentity) {
		this.groupIdentity = groupIdentity;
	}
	/**
	 * Unset strings print as "null".
	 */
	@Override
	public String toString() {
		return "BNPGJoinGroupV5ReqArgs [groupUri=" + groupUri + ", groupName="
				+ groupName + ", groupMemberUri=" + groupMemberUri
				+ ", groupMemberNickname=" + groupMemberNickname
				+ ", groupMemberUserid=" + groupMemberUserid
				+ ", groupMemberListMajorVersion=" + groupMemberListMajorVersion
				+ ", groupIdentity=" + groupIdentity + "]";
	}
}

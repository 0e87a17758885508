/*
 * Carries a request to approve invitations into a group. It holds a type string, the group's uri
 * and name, the inviter's uri, nickname and remark, a list of ApproveInviteJoinV5Req entries for
 * the invited users, and advice text. These are bound to ProtoMember numbers 1 to 8 in declaration
 * order. No setter checks its value, so any field may be left null.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGApproveMemberInviteJoinReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private String type;
	@ProtoMember(2)
	private String groupUri;
	@ProtoMember(3)
	private String groupName;
	@ProtoMember(4)
	private String inviterUri;
	@ProtoMember(5)
	private String inviterNickname;
	@ProtoMember(6)
	private String inviterRemark;
	/**
	 * List of the invited users; each element is an ApproveInviteJoinV5Req.
	 */
	@ProtoMember(7)
	private List<ApproveInviteJoinV5Req> userInfo;
	@ProtoMember(8)
	private String approveAdvice;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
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
	public String getInviterUri() {
		return inviterUri;
	}
	public void setInviterUri(String inviterUri) {
		this.inviterUri = inviterUri;
	}
	public String getInviterNickname() {
		return inviterNickname;
	}
	public void setInviterNickname(String inviterNickname) {
		this.inviterNickname = inviterNickname;
	}
	public String getInviterRemark() {
		return inviterRemark;
	}
	public void setInviterRemark(String inviterRemark) {
		this.inviterRemark = inviterRemark;
	}
	public String getApproveAdvice() {
		return approveAdvice;
	}
	public void setApproveAdvice(String approveAdvice) {
		this.approveAdvice = approveAdvice;
	}

	public List<ApproveInviteJoinV5Req> getUserInfo() {
		return userInfo;
	}
	/**
	 * Stores the caller's list reference without copying it, so later edits to that list show
	 * through this object.
	 */
	public void setUserInfo(List<ApproveInviteJoinV5Req> userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		// userInfo prints through the list's own toString, which shows each element in order; a
		// null list prints as null.
		return "PGApproveMemberInviteJoinReqArgs [type=" + type + ", groupUri="
				+ groupUri + ", groupName=" + groupName + ", inviterUri="
				+ inviterUri + ", inviterNickname=" + inviterNickname
				+ ", inviterRemark=" + inviterRemark + ", userInfo=" + userInfo
				+ ", approveAdvice=" + approveAdvice + "]";
	}
	
}

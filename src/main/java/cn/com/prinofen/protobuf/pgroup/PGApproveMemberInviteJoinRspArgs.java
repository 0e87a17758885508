/*
 * Reply to approving invitations into a group. It holds an overall int status code, the group uri
 * and a users list whose ApproveInviteJoinV5Rsp items each carry a per-user status code and uri.
 * These are bound to ProtoMember numbers 1 to 3.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGApproveMemberInviteJoinRspArgs extends ProtoEntity {
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private String groupUri;
	@ProtoMember(3)
	private List<ApproveInviteJoinV5Rsp> users;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public List<ApproveInviteJoinV5Rsp> getUsers() {
		return users;
	}

	/**
	 * Keeps the given list reference as is, without copying.
	 */
	public void setUsers(List<ApproveInviteJoinV5Rsp> users) {
		this.users = users;
	}

	@Override
	public String toString() {
		return "PGApproveMemberInviteJoinRspArgs [statusCode=" + statusCode
				+ ", groupUri=" + groupUri + ", users=" + users + "]";
	}

}

package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 40102, answering DGInviteJoinGroupReqArgs.
 */
public class DGInviteJoinGroupRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<DGInviteJoinGroupRspArgs.User> groupUsers;

	@Override
	public String toString() {
		return "DGInviteJoinGroupRspArgs [statusCode=" + statusCode + ", groupUsers=" + groupUsers + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<DGInviteJoinGroupRspArgs.User> getGroupUsers() {
		return groupUsers;
	}

	public void setGroupUsers(List<DGInviteJoinGroupRspArgs.User> groupUsers) {
		this.groupUsers = groupUsers;
	}

	/**
	 * One user entry of DGInviteJoinGroupRspArgs.
	 */
	public static class User extends ProtoEntity {

		@ProtoMember(1)
		private int userId;

		@ProtoMember(2)
		private int statusCode;

		@Override
		public String toString() {
			return "User [userId=" + userId + ", statusCode=" + statusCode + "]";
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}
	}
}

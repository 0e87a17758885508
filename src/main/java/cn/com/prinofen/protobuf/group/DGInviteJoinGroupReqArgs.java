package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 40102; the server answers with DGInviteJoinGroupRspArgs.
 */
public class DGInviteJoinGroupReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<DGInviteJoinGroupReqArgs.User> groupUsers;

	@ProtoMember(2)
	private String groupUri;

	@Override
	public String toString() {
		return "DGInviteJoinGroupReqArgs [groupUsers=" + groupUsers + ", groupUri=" + groupUri + "]";
	}

	public List<DGInviteJoinGroupReqArgs.User> getGroupUsers() {
		return groupUsers;
	}

	public void setGroupUsers(List<DGInviteJoinGroupReqArgs.User> groupUsers) {
		this.groupUsers = groupUsers;
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	/**
	 * One user entry of DGInviteJoinGroupReqArgs.
	 */
	public static class User extends ProtoEntity {

		@ProtoMember(1)
		private int userId;

		@ProtoMember(2)
		private String nickname;

		@Override
		public String toString() {
			return "User [userId=" + userId + ", nickname=" + nickname + "]";
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}

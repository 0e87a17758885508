package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the buddies list of PermissionRequestV5ReqArgs.
 */
public class PermissionRequestV5Req extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private String permission;

	@Override
	public String toString() {
		return "PermissionRequestV5Req [userId=" + userId + ", permission=" + permission + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}

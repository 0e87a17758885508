package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 20115; the server answers with PermissionResponseV5RspArgs.
 */
public class PermissionResponseV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private String permission;

	@ProtoMember(3)
	private String ref;

	@Override
	public String toString() {
		return "PermissionResponseV5ReqArgs [userId=" + userId + ", permission=" + permission
				+ ", ref=" + ref + "]";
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

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}
}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the events list of BNPermissionResponseV5ReqArgs.
 */
public class ResponseEvent extends ProtoEntity {

	@ProtoMember(1)
	private String permission;

	@ProtoMember(2)
	private int userId;

	@Override
	public String toString() {
		return "ResponseEvent [permission=" + permission + ", userId=" + userId + "]";
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

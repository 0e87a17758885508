package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the groupMemberList list of BNPGPermissionChangedV5Group.
 */
public class BNPGPermissionChangedV5GroupMember extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private int userId;

	@ProtoMember(3)
	private int identity;

	@Override
	public String toString() {
		return "BNPGPermissionChangedV5GroupMember [uri=" + uri + ", userId=" + userId
				+ ", identity=" + identity + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}
}

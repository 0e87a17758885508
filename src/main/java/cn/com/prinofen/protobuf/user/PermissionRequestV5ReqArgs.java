package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 20114; the server answers with PermissionRequestV5RspArgs.
 */
public class PermissionRequestV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<PermissionRequestV5Req> buddies;

	@Override
	public String toString() {
		return "PermissionRequestV5ReqArgs [buddies=" + buddies + "]";
	}

	public List<PermissionRequestV5Req> getBuddies() {
		return buddies;
	}

	public void setBuddies(List<PermissionRequestV5Req> buddies) {
		this.buddies = buddies;
	}
}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90152, which the server pushes and the client does not answer.
 */
public class BNDGGroupDeletedReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;

	@ProtoMember(2)
	private String groupSource;

	@ProtoMember(3)
	private String groupName;

	@Override
	public String toString() {
		return "BNDGGroupDeletedReqArgs [groupUri=" + groupUri + ", groupSource=" + groupSource
				+ ", groupName=" + groupName + "]";
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public String getGroupSource() {
		return groupSource;
	}

	public void setGroupSource(String groupSource) {
		this.groupSource = groupSource;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}

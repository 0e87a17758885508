package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 40101; the server answers with DGCreateGroupRspArgs.
 */
public class DGCreateGroupReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String groupName;

	@Override
	public String toString() {
		return "DGCreateGroupReqArgs [groupName=" + groupName + "]";
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}

package cn.com.prinofen.protobuf.group;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the dgGroupInfoList list of DGGetGroupListInfoRspArgs.
 */
public class DGGroupListInfo extends ProtoEntity {

	@ProtoMember(1)
	private String action;

	@ProtoMember(2)
	private String groupName;

	@ProtoMember(3)
	private int msgReceivePolicy;

	@ProtoMember(4)
	private String groupURI;

	@Override
	public String toString() {
		return "DGGroupListInfo [action=" + action + ", groupName=" + groupName
				+ ", msgReceivePolicy=" + msgReceivePolicy + ", groupURI=" + groupURI + "]";
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getMsgReceivePolicy() {
		return msgReceivePolicy;
	}

	public void setMsgReceivePolicy(int msgReceivePolicy) {
		this.msgReceivePolicy = msgReceivePolicy;
	}

	public String getGroupURI() {
		return groupURI;
	}

	public void setGroupURI(String groupURI) {
		this.groupURI = groupURI;
	}
}

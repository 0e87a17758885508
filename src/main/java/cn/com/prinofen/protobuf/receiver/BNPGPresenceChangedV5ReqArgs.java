package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Body of command 90190, which the server pushes and the client does not answer.
 */
public class BNPGPresenceChangedV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<BNPGPresenceChangedV5Group> groupList;

	@Override
	public String toString() {
		return "BNPGPresenceChangedV5ReqArgs [groupList=" + groupList + "]";
	}

	public List<BNPGPresenceChangedV5Group> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<BNPGPresenceChangedV5Group> groupList) {
		this.groupList = groupList;
	}
}

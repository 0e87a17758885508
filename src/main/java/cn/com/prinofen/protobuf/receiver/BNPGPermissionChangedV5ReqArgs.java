package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request arguments of BNPGPermissionChangedV5; tags number the fields in order.
 */
public class BNPGPermissionChangedV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<BNPGPermissionChangedV5Group> groupList;

	@Override
	public String toString() {
		return "BNPGPermissionChangedV5ReqArgs [groupList=" + groupList + "]";
	}

	public List<BNPGPermissionChangedV5Group> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<BNPGPermissionChangedV5Group> groupList) {
		this.groupList = groupList;
	}
}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * One entry of the groupList list of BNApplyGroupReqArgs.
 */
public class BNPGApplyGroupV5Group extends ProtoEntity {

	@ProtoMember(1)
	private String uri;

	@ProtoMember(2)
	private List<BNPGApplyGroupV5GroupUser> userList;

	@Override
	public String toString() {
		return "BNPGApplyGroupV5Group [uri=" + uri + ", userList=" + userList + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public List<BNPGApplyGroupV5GroupUser> getUserList() {
		return userList;
	}

	public void setUserList(List<BNPGApplyGroupV5GroupUser> userList) {
		this.userList = userList;
	}
}

package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 40123, answering PGSearchGroupV5ReqArgs.
 */
public class PGSearchGroupV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private int groupCount;

	@ProtoMember(3)
	private List<PGSearchGroupRsp> groupList;

	@Override
	public String toString() {
		return "PGSearchGroupV5RspArgs [statusCode=" + statusCode + ", groupCount=" + groupCount
				+ ", groupList=" + groupList + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public List<PGSearchGroupRsp> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<PGSearchGroupRsp> groupList) {
		this.groupList = groupList;
	}
}

package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 50222, answering GetVNetsListReqArgs.
 */
public class GetVNetsListRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<VNetInfo> infoList;

	@Override
	public String toString() {
		return "GetVNetsListRspArgs [statusCode=" + statusCode + ", infoList=" + infoList + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<VNetInfo> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<VNetInfo> infoList) {
		this.infoList = infoList;
	}
}

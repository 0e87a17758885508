package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 50227, answering ExitVNetWorksReqArgs.
 */
public class ExitVNetWorksRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<ExitVNetsResult> infoList;

	@Override
	public String toString() {
		return "ExitVNetWorksRspArgs [statusCode=" + statusCode + ", infoList=" + infoList + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<ExitVNetsResult> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<ExitVNetsResult> infoList) {
		this.infoList = infoList;
	}
}

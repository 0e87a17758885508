package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 50220, answering OpenVNetReqArgs.
 */
public class OpenVNetRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<OpenVNetResult> resultList;

	@Override
	public String toString() {
		return "OpenVNetRspArgs [resultList=" + resultList + "]";
	}

	public List<OpenVNetResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<OpenVNetResult> resultList) {
		this.resultList = resultList;
	}
}

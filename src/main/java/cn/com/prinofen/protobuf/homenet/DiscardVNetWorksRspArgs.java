package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 50226, answering DiscardVNetWorksReqArgs.
 */
public class DiscardVNetWorksRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<DiscardResult> resultList;

	@Override
	public String toString() {
		return "DiscardVNetWorksRspArgs [resultList=" + resultList + "]";
	}

	public List<DiscardResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<DiscardResult> resultList) {
		this.resultList = resultList;
	}
}

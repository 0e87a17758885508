package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 50224, answering InviteJoinVNetReqArgs.
 */
public class InviteJoinVNetRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<InviteJoinVNetResult> resultList;

	@Override
	public String toString() {
		return "InviteJoinVNetRspArgs [resultList=" + resultList + "]";
	}

	public List<InviteJoinVNetResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<InviteJoinVNetResult> resultList) {
		this.resultList = resultList;
	}
}

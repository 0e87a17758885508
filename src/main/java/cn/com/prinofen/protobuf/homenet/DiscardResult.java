package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the resultList list of DiscardVNetWorksRspArgs.
 */
public class DiscardResult extends ProtoEntity {

	@ProtoMember(1)
	private int result;

	@Override
	public String toString() {
		return "DiscardResult [result=" + result + "]";
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}

package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the resultList list of OpenVNetRspArgs.
 */
public class OpenVNetResult extends ProtoEntity {

	@ProtoMember(1)
	private String vnetId;

	@ProtoMember(2)
	private int result;

	@Override
	public String toString() {
		return "OpenVNetResult [vnetId=" + vnetId + ", result=" + result + "]";
	}

	public String getVnetId() {
		return vnetId;
	}

	public void setVnetId(String vnetId) {
		this.vnetId = vnetId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}

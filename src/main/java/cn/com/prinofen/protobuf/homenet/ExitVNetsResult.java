package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the infoList list of ExitVNetWorksRspArgs.
 */
public class ExitVNetsResult extends ProtoEntity {

	@ProtoMember(1)
	private String vnetIds;

	@ProtoMember(2)
	private int status;

	@Override
	public String toString() {
		return "ExitVNetsResult [vnetIds=" + vnetIds + ", status=" + status + "]";
	}

	public String getVnetIds() {
		return vnetIds;
	}

	public void setVnetIds(String vnetIds) {
		this.vnetIds = vnetIds;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the resultList list of InviteJoinVNetRspArgs.
 */
public class InviteJoinVNetResult extends ProtoEntity {

	@ProtoMember(1)
	private String mobileorsid;

	@ProtoMember(2)
	private int result;

	@Override
	public String toString() {
		return "InviteJoinVNetResult [mobileorsid=" + mobileorsid + ", result=" + result + "]";
	}

	public String getMobileorsid() {
		return mobileorsid;
	}

	public void setMobileorsid(String mobileorsid) {
		this.mobileorsid = mobileorsid;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}

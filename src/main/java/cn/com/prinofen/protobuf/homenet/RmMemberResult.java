package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the resultList list of RmVNetMemberRspArgs.
 */
public class RmMemberResult extends ProtoEntity {

	@ProtoMember(1)
	private int result;

	@ProtoMember(2)
	private long mobileorsid;

	@Override
	public String toString() {
		return "RmMemberResult [result=" + result + ", mobileorsid=" + mobileorsid + "]";
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getMobileorsid() {
		return mobileorsid;
	}

	public void setMobileorsid(long mobileorsid) {
		this.mobileorsid = mobileorsid;
	}
}

package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30520; the server answers with GetOrgInfoListRspArgs.
 */
public class GetOrgInfoListReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private long mobileNo;

	@Override
	public String toString() {
		return "GetOrgInfoListReqArgs [mobileNo=" + mobileNo + "]";
	}

	public long getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}
}

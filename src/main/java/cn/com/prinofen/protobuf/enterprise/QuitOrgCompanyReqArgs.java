/*
 * Request to leave an enterprise, carrying the member's phone number at tag 1 and the enterprise
 * orgId at tag 2. It declares no toString, so logging shows whatever ProtoEntity or Object
 * provides.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class QuitOrgCompanyReqArgs extends ProtoEntity
{
	/** 电话号码 **/
	@ProtoMember(1)
	private long mobileNo;
	
	/** 企业OrgId **/
	@ProtoMember(2)
	private long orgId;

	public long getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}
}

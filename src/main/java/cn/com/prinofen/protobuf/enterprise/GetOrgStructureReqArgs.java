/*
 * Request for an enterprise structure, sending the phone number at tag 1 and the structure version
 * the client already holds at tag 2.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetOrgStructureReqArgs extends ProtoEntity
{
	/** 终端自身记录的OrgStructureVersion值 **/
	@ProtoMember(2)
	private long orgStructureVersion;
	
	/**
	 * This field is declared after tag 2. Declaration order does not affect encoding; only the
	 * ProtoMember number does.
	 */
	@ProtoMember(1)
	private long mobileNo;

	public long getOrgStructureVersion() {
		return orgStructureVersion;
	}

	public void setOrgStructureVersion(long orgStructureVersion) {
		this.orgStructureVersion = orgStructureVersion;
	}

	public long getMobileNo()
	{
		return mobileNo;
	}

	public void setMobileNo(long mobileNo)
	{
		this.mobileNo = mobileNo;
	}
}

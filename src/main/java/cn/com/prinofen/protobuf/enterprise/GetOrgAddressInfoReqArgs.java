/*
 * Request for a page of enterprise contacts. It sends the caller's phone number at tag 1, the
 * contact version the caller holds at tag 2 and the number of entries wanted at tag 3.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetOrgAddressInfoReqArgs extends ProtoEntity
{
	/**
	 * The phone number is held as a numeric long, not as text.
	 */
	@ProtoMember(1)
	private long mobileNo;

	/** 企业联系人版本号 **/
	@ProtoMember(2)
	private long orgAddressVersion;

	/** 请求获得的条数 **/
	@ProtoMember(3)
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getOrgAddressVersion() {
		return orgAddressVersion;
	}

	public void setOrgAddressVersion(long orgAddressVersion) {
		this.orgAddressVersion = orgAddressVersion;
	}

	public long getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}
	
	@Override
	public String toString() {
		// All three fields are primitives, so this string never needs a null check.
		return "GetOrgAddressInfoReqArgs[mobileNo="+mobileNo+
				", orgAddressVersion="+ orgAddressVersion +
				", count="+count + "]";
	}
}

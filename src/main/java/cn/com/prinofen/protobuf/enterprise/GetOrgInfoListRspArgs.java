/*
 * Response listing enterprises as OrgInfo entries at tag 4, together with a status code and the
 * contact and structure version numbers at tags 2 and 3.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetOrgInfoListRspArgs extends ProtoEntity
{
	/** 执行结果 **/
	@ProtoMember(1)
	private int statusCode;

	/** 企业联系人版本号**/
	@ProtoMember(2)
	private long orgAddressVersion;
	
	/** 组织架构版本号**/
	@ProtoMember(3)
	private long orgStructureVersion;
	
	/** 企业列表 **/
	@ProtoMember(4)
	private List<OrgInfo> orgInfo;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public long getOrgAddressVersion() {
		return orgAddressVersion;
	}

	public void setOrgAddressVersion(long orgAddressVersion) {
		this.orgAddressVersion = orgAddressVersion;
	}

	public long getOrgStructureVersion() {
		return orgStructureVersion;
	}

	public void setOrgStructureVersion(long orgStructureVersion) {
		this.orgStructureVersion = orgStructureVersion;
	}

	public List<OrgInfo> getOrgInfo() {
		return orgInfo;
	}

	public void setOrgInfo(List<OrgInfo> orgInfo) {
		this.orgInfo = orgInfo;
	}
	
	@Override
	public String toString() {
		// The list prints through OrgInfo.toString for each entry, which includes mail settings
		// and SMS counters, so the string grows with the number of enterprises. A null list prints
		// as null.
		return "GetOrgInfoListRspArgs[statusCode="+statusCode+
				", orgAddressVersion="+ orgAddressVersion +
				", orgStructureVersion="+orgStructureVersion + 
				", orgInfo="+ orgInfo + "]";
	}
}

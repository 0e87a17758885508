/*
 * Response with a status code and a list of OrgIdList entries, each wrapping one enterprise orgId.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetSmsAbilityListRspArgs extends ProtoEntity
{
	/** 执行结果 **/
	@ProtoMember(1)
	private int statusCode;
	
	/** OrgId列表 **/
	@ProtoMember(2)
	private List<OrgIdList> orgIdLists;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<OrgIdList> getOrgIdLists() {
		return orgIdLists;
	}

	public void setOrgIdLists(List<OrgIdList> orgIdLists) {
		this.orgIdLists = orgIdLists;
	}
	
	@Override
	public String toString() {
		// OrgIdList declares no toString of its own, so each entry prints through whatever
		// ProtoEntity or Object supplies.
		return "GetSmsAbilityListRspArgs[statusCode="+statusCode+
				", orgIdLists="+orgIdLists + "]";
	}
}

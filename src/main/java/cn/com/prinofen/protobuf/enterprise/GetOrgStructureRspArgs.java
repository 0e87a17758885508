/*
 * Response with a status code, the current structure version and a flat list of DeptInfo entries.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class GetOrgStructureRspArgs extends ProtoEntity
{
	/** 执行结果 **/
	@ProtoMember(1)
	private int statusCode;
	
	/** 组织架构版本号 **/
	@ProtoMember(2)
	private long orgStructureVersion;
	
	/** 组织架构列表 **/
	@ProtoMember(3)
	private List<DeptInfo> depts;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Each DeptInfo names its parent only by parentDeptId. Its upDept and downDeptList links carry
	 * no tag, so parent-child relations come from matching those ids.
	 */
	public List<DeptInfo> getDepts() {
		return depts;
	}

	public void setDepts(List<DeptInfo> depts) {
		this.depts = depts;
	}

	public long getOrgStructureVersion() {
		return orgStructureVersion;
	}

	public void setOrgStructureVersion(long orgStructureVersion) {
		this.orgStructureVersion = orgStructureVersion;
	}
	
	@Override
	public String toString() {
		// depts prints through DeptInfo.toString, which shows only the tagged fields of each
		// department.
		return "GetOrgStructureRspArgs[statusCode="+statusCode+
				", orgStructureVersion="+ orgStructureVersion +
				", depts="+depts + "]";
	}
}

/*
 * One department record in an enterprise structure. Six tagged members form the message:
 * department id, name, parent id, OrgId, level and record id. Four untagged fields hold in-memory
 * links to the owning OrgInfo, the parent and child DeptInfo objects and the AddressInfo members,
 * and only setters fill them. toString reads only the tagged values.
 */
package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class DeptInfo extends ProtoEntity
{
	/** 部门ID **/
	@ProtoMember(1)
	private long deptId;
	
	/** 部门名称 **/
	@ProtoMember(2)
	private String deptName;
	
	/** 父部门ID **/
	@ProtoMember(3)
	private long parentDeptId;
	
	/** 企业ID(OrgId)**/
	@ProtoMember(4)
	private long OrgId;
	
	/** 层次**/
	@ProtoMember(5)
	private int level;
	
	/** record ID**/
	@ProtoMember(6)
	private long objectId;
	
	/**
	 * This field and the next three carry no ProtoMember number, so no tag maps to them. They
	 * start null and hold only what their setters put there.
	 */
	private OrgInfo belongOrg;
	
	private DeptInfo upDept;
	
	private List<DeptInfo> downDeptList;
	
	private List<AddressInfo> addressMemberList;
	
	public long getDeptId()
	{
		return deptId;
	}

	public void setDeptId(long deptId)
	{
		this.deptId = deptId;
	}
	
	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getParentDeptId()
	{
		return parentDeptId;
	}

	public void setParentDeptId(long parentDeptId)
	{
		this.parentDeptId = parentDeptId;
	}
	
	
	public long getOrgId() {
		return OrgId;
	}

	/**
	 * The field is spelled OrgId, so the parameter orgId does not shadow it and no this. prefix is
	 * needed. Renaming either one to match the other would turn this line into a self-assignment.
	 */
	public void setOrgId(long orgId) {
		OrgId = orgId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	@Override
	public String toString() {
		// Only tagged fields are printed. Because the parent and child links are left out,
		// printing a department never walks the tree or loops through a parent that points back.
		return "DeptInfo[deptId=" + deptId +
				", deptName=" + deptName+
				", parentDeptId="+parentDeptId+
				", OrgId="+OrgId+
				", level="+level+
				", objectId="+objectId+"]";
	}

	public OrgInfo getBelongOrg() {
		return belongOrg;
	}

	public void setBelongOrg(OrgInfo belongOrg) {
		this.belongOrg = belongOrg;
	}

	public DeptInfo getUpDept() {
		return upDept;
	}

	public void setUpDept(DeptInfo upDept) {
		this.upDept = upDept;
	}

	public List<DeptInfo> getDownDeptList() {
		return downDeptList;
	}

	public void setDownDeptList(List<DeptInfo> downDeptList) {
		this.downDeptList = downDeptList;
	}

	public List<AddressInfo> getAddressMemberList() {
		return addressMemberList;
	}

	public void setAddressMemberList(List<AddressInfo> addressMemberList) {
		this.addressMemberList = addressMemberList;
	}


}

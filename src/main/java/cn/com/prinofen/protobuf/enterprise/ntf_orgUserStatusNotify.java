package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 30524, which the server pushes and the client does not answer.
 */
public class ntf_orgUserStatusNotify extends ProtoEntity {

	@ProtoMember(1)
	private String orgid;

	@ProtoMember(2)
	private String orgname;

	@ProtoMember(3)
	private int status;

	@ProtoMember(4)
	private String deptid;

	@ProtoMember(5)
	private String deptname;

	@Override
	public String toString() {
		return "ntf_orgUserStatusNotify [orgid=" + orgid + ", orgname=" + orgname + ", status=" + status
				+ ", deptid=" + deptid + ", deptname=" + deptname + "]";
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
}

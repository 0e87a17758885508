package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 30522, which the server pushes and the client does not answer.
 */
public class OrgPassChangedArgs extends ProtoEntity {

	@ProtoMember(1)
	private long orgId;

	@ProtoMember(2)
	private String orgName;

	@ProtoMember(3)
	private String approvalStatus;

	@Override
	public String toString() {
		return "OrgPassChangedArgs [orgId=" + orgId + ", orgName=" + orgName
				+ ", approvalStatus=" + approvalStatus + "]";
	}

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}
}

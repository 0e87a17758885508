package cn.com.prinofen.protobuf.enterprise;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 30523, which the server pushes and the client does not answer.
 */
public class ntf_dissolveCompanyNotify extends ProtoEntity {

	@ProtoMember(1)
	private String orgid;

	@ProtoMember(2)
	private String orgname;

	@Override
	public String toString() {
		return "ntf_dissolveCompanyNotify [orgid=" + orgid + ", orgname=" + orgname + "]";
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
}

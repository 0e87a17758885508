/*
 * Names an org by its long id and carries that org's long version; both read 0 when unset.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class OrgChangedNotifyArgs extends ProtoEntity {
	@ProtoMember(1)
	private long orgId;

	@ProtoMember(2)
	private long orgVersion;

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public long getOrgVersion() {
		return orgVersion;
	}

	public void setOrgVersion(long orgVersion) {
		this.orgVersion = orgVersion;
	}
}

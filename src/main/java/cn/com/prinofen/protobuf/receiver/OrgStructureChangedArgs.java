/*
 * Carries a single long org-structure version number, which reads 0 until it is set.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class OrgStructureChangedArgs extends ProtoEntity {

	@ProtoMember(1)
	private long orgStructureVersion;

	public long getOrgStructureVersion() {
		return orgStructureVersion;
	}

	public void setOrgStructureVersion(long orgStructureVersion) {
		this.orgStructureVersion = orgStructureVersion;
	}

}

/*
 * Carries a long org-address version and an int repullflag; both read 0 when unset.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class OrgAddressChangedArgs extends ProtoEntity {
	@ProtoMember(1)
	private long orgAddressVersion;

	/**
	 * repullflag is a plain int; nothing here limits it to particular values.
	 */
	@ProtoMember(2)
	private int repullflag;

	public long getOrgAddressVersion() {
		return orgAddressVersion;
	}

	public void setOrgAddressVersion(long orgAddressVersion) {
		this.orgAddressVersion = orgAddressVersion;
	}

	public int getRepullflag() {
		return repullflag;
	}

	public void setRepullflag(int repullflag) {
		this.repullflag = repullflag;
	}
}

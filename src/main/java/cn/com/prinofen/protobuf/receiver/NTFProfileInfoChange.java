/*
 * Carries one long version number for a profile-info change notice; an unset version reads 0.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class NTFProfileInfoChange extends ProtoEntity {

	@ProtoMember(1)
	private long ProfileInfoVersion;

	@Override
	public String toString() {
		return "NTFProfileInfoChange [ProfileInfoVersion=" + ProfileInfoVersion
				+ "]";
	}

	public long getProfileInfoVersion() {
		return ProfileInfoVersion;
	}

	public void setProfileInfoVersion(long profileInfoVersion) {
		// The capitalised field name differs from the parameter, so the assignment needs no this.
		// prefix.
		ProfileInfoVersion = profileInfoVersion;
	}

}

/*
 * Asks for profile info, sending as @ProtoMember 1 the version number the caller already holds.
 * This long reads 0 until it is set.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AddProfileInfoReqArgs extends ProtoEntity {
	@ProtoMember(1)
	private long profileInfoVersion;

	/**
	 * 请求获得profileInfo
	 */
	public AddProfileInfoReqArgs(){
		// This runs ProtoEntity's no-argument constructor and sets no field.
		super();
	}
	
	@Override
	public String toString() {
		return "AddProfileInfoReqArgs [profileInfoVersion=" + profileInfoVersion + "]";
	}


	public long getProfileInfoVersion() {
		return profileInfoVersion;
	}


	public void setProfileInfoVersion(long profileInfoVersion) {
		this.profileInfoVersion = profileInfoVersion;
	}
}

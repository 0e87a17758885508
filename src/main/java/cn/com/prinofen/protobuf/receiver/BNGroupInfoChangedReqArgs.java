/*
 * Holds one long contact group version, tagged ProtoMember(1), with a getter, a setter and a
 * toString that prints it.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNGroupInfoChangedReqArgs extends ProtoEntity {
	/**
	 * A primitive long, so the getter returns 0 rather than null before the setter runs.
	 */
	@ProtoMember(1)
	private long contactGroupInfoVersion;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// For a version of 7 this prints BNGroupInfoChangedReqArgs [contactGroupInfoVersion=7].
		return "BNGroupInfoChangedReqArgs [contactGroupInfoVersion="
				+ contactGroupInfoVersion + "]";
	}

	/**
	 * @return the contactGroupInfoVersion
	 */
	public long getContactGroupInfoVersion() {
		return contactGroupInfoVersion;
	}

	/**
	 * @param contactGroupInfoVersion
	 *            the contactGroupInfoVersion to set
	 */
	public void setContactGroupInfoVersion(long contactGroupInfoVersion) {
		this.contactGroupInfoVersion = contactGroupInfoVersion;
	}
}

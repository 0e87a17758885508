/*
 * Holds one long contact list version, tagged ProtoMember(1), with a getter, a setter and a
 * toString that prints it.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNContactListInfoChangedReqArgs extends ProtoEntity {
	/**
	 * A primitive long, so the getter returns 0 rather than null before the setter runs.
	 */
	@ProtoMember(1)
	private long contactListInfoVersion;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// For a version of 7 this prints BNContactListInfoChangedReqArgs
		// [contactListInfoVersion=7].
		return "BNContactListInfoChangedReqArgs [contactListInfoVersion="
				+ contactListInfoVersion + "]";
	}

	/**
	 * @return the contactListInfoVersion
	 */
	public long getContactListInfoVersion() {
		return contactListInfoVersion;
	}

	/**
	 * @param contactListInfoVersion
	 *            the contactListInfoVersion to set
	 */
	public void setContactListInfoVersion(long contactListInfoVersion) {
		this.contactListInfoVersion = contactListInfoVersion;
	}
	
	

}

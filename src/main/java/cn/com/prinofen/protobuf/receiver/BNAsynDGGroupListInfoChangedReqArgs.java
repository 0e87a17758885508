/*
 * Holds one long version value, tagged ProtoMember(1), with a getter, a setter and a toString that
 * prints it.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNAsynDGGroupListInfoChangedReqArgs extends ProtoEntity {


	/**
	 * A primitive long, so the getter returns 0 rather than null before any value is set.
	 */
	@ProtoMember(1)
	private long dgGroupListInfoVersion; 
	
	/**
	 * @return the dgGroupListInfoVersion
	 */
	public long getDgGroupListInfoVersion() {
		return dgGroupListInfoVersion;
	}
	/**
	 * @param dgGroupListInfoVersion
	 *            the dgGroupListInfoVersion to set
	 */
	public void setDgGroupListInfoVersion(long dgGroupListInfoVersion) {
		this.dgGroupListInfoVersion = dgGroupListInfoVersion;
	}

	@Override
	public String toString() {
		// For a version of 5 this gives NTFDGGroupListInfoChanged [dgGroupListInfoVersion=5].
		return "NTFDGGroupListInfoChanged [dgGroupListInfoVersion="
				+ dgGroupListInfoVersion + "]";
	}
}

/*
 * Request for the group list, sending a list version as a long in tag 1 and a count as an int in
 * tag 2.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupListInfoReqArgs extends ProtoEntity {
	/**
	 * Same long type and name as pgGroupListInfoVersion in PGGetGroupListInfoRspArgs, so a value
	 * read there can be set here unchanged.
	 */
	@ProtoMember(1)
	private long pgGroupListInfoVersion;
	
	/**
	 * Defaults to 0 if never set.
	 */
	@ProtoMember(2)
	private int count;
	
	@Override
	public String toString() {
		return "PGGetGroupListInfoReqArgs [pgGroupListInfoVersion="
				+ pgGroupListInfoVersion + ", count=" + count
				+ "]";
	}

	public long getPgGroupListInfoVersion() {
		return pgGroupListInfoVersion;
	}

	public void setPgGroupListInfoVersion(long pgGroupListInfoVersion) {
		this.pgGroupListInfoVersion = pgGroupListInfoVersion;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

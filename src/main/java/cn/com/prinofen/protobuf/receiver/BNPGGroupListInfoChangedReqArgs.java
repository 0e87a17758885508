/*
 * Wraps one long version value for a group-list change message, read and written through a getter
 * and setter.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNPGGroupListInfoChangedReqArgs extends ProtoEntity {

	/**
	 * Reads 0 when never set.
	 */
	@ProtoMember(1)
	private long pgGroupListInfoVersion; //群列表上次更新的服务器时间戳-----返回此时间戳之后服务器的所有更改
	 
	public long getPgGroupListInfoVersion() {
		return pgGroupListInfoVersion;
	}

	public void setPgGroupListInfoVersion(long pgGroupListInfoVersion) {
		this.pgGroupListInfoVersion = pgGroupListInfoVersion;
	}
}

/*
 * Holds one serialized long, syncKey, with field id 1, which DeleteMsgReqArgsBuilder reads and
 * writes.
 */
package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class DeleteMsgReqArgs extends ProtoEntity {

	/**
	 * Serializable Fields
	 */
	/**
	 * 同步向量
	 */
	@Field(id = 1)
	private long syncKey;

	// Properties
	public long getSyncKey() {
		return syncKey;
	}

	public void setSyncKey(long syncKey) {
		this.syncKey = syncKey;
	}
}

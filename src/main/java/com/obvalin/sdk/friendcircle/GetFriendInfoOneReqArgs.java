package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**
 * The POJO of remote method args.
 * 
 */

public class GetFriendInfoOneReqArgs extends ProtoEntity {

	/**
	 * Field id 1 is read and written by GetFriendInfoOneReqArgsBuilder as varint tag 8, which is
	 * (1 << 3) | 0.
	 */
	@Field(id = 1)
	private long infoId;

	/**
	 * @return the InfoId
	 */
	public long getInfoId() {
		return infoId;
	}

	/**
	 * @param infoId the InfoId to set
	 */
	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}

}

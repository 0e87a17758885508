/*
 * Holds a praise request's arguments: a long info id, 0 by default, and a string user id, null by
 * default. They are annotated as fields 1 and 2 on a ProtoEntity subclass.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class SendPraiseReqArgs extends ProtoEntity
{
	@Field(id = 1)
	private long praisedInfoId;
	
	@Field(id = 2)
	private String praisedUserId;

	public long getPraisedInfoId()
	{
		return praisedInfoId;
	}

	public void setPraisedInfoId(long praisedInfoId)
	{
		this.praisedInfoId = praisedInfoId;
	}

	public String getPraisedUserId()
	{
		return praisedUserId;
	}

	public void setPraisedUserId(String praisedUserId)
	{
		this.praisedUserId = praisedUserId;
	}
}

/*
 * Holds the praise response's single date, tagged as field 1, which SendPraiseRspArgsBuilder
 * encodes as a fixed64 count.
 */
package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.Date;

public class SendPraiseRspArgs extends ProtoEntity {
	@Field(id = 1)
	private Date praiseTime;

	public Date getPraiseTime() {
		return praiseTime;
	}

	public void setPraiseTime(Date praiseTime) {
		this.praiseTime = praiseTime;
	}
}

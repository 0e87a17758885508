/*
 * Invite request message carrying the call's CallInfo as nested field 1 and an SDP string as field
 * 2; both stay null until set.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class RtcInviteReqArgs extends ProtoEntity {

	@Field(id = 1)
	private CallInfo callInfo = null;

	@Field(id = 2)
	private String sdp = null;

	public CallInfo getCallInfo() {
		return this.callInfo;
	}

	public void setCallInfo(CallInfo value) {
		this.callInfo = value;
	}

	public String getSdp() {
		return this.sdp;
	}

	public void setSdp(String value) {
		this.sdp = value;
	}
}

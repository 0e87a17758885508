/*
 * Reply request message with an int replyCode as field 1, the call's CallInfo as nested field 2
 * and an SDP string as field 3. replyCode defaults to 0; the others start null.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class RtcReplyReqArgs extends ProtoEntity {

	@Field(id = 1)
	private int replyCode = 0;

	@Field(id = 2)
	private CallInfo callInfo = null;

	@Field(id = 3)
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

	public int getReplyCode() {
		return this.replyCode;
	}

	public void setReplyCode(int value) {
		this.replyCode = value;
	}
}

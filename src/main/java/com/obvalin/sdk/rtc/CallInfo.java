/*
 * Message entity holding a call's peer user id and call id as optional strings, tagged as fields 1
 * and 2 for serialization; both start null.
 */
package com.obvalin.sdk.rtc;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class CallInfo extends ProtoEntity{

	@Field(id = 1)
	private String peerUserId = null;

	@Field(id = 2)
	private String callId = null;

	public String getCallId(){
		return this.callId;
	}

	public String getPeerUserId(){
		return this.peerUserId;
	}

	public void setPeerUserId(String peerUserId ) {
		this.peerUserId = peerUserId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

}

/*
 * Carries the reply to a per-group settings change. It repeats the request's five fields under the
 * same tags 1 to 5 and adds statusCode at tag 6, all with plain getters and setters.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGUpdatePersonalInfoRsp extends ProtoEntity {

	@ProtoMember(1)
	private String groupUri;
	
	@ProtoMember(2)
	private String groupNickname;
	
	@ProtoMember(3)
	private int smsRecvPolicy;
	
	@ProtoMember(4)
	private int msgRecvPolicy;
	
	@ProtoMember(5)
	private int clientData;

	/**
	 * Unlike the other replies here, where statusCode is tag 1, this one uses tag 6, so the first
	 * five tags line up with PGUpdatePersonalInfoReq field for field.
	 */
	@ProtoMember(6)
	private int statusCode;
	
	
	
	
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getGroupUri() {
		return groupUri;
	}

	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}

	public String getGroupNickname() {
		return groupNickname;
	}

	public void setGroupNickname(String groupNickname) {
		this.groupNickname = groupNickname;
	}

	public int getSmsRecvPolicy() {
		return smsRecvPolicy;
	}

	public void setSmsRecvPolicy(int smsRecvPolicy) {
		this.smsRecvPolicy = smsRecvPolicy;
	}

	public int getMsgRecvPolicy() {
		return msgRecvPolicy;
	}

	public void setMsgRecvPolicy(int msgRecvPolicy) {
		this.msgRecvPolicy = msgRecvPolicy;
	}

	public int getClientData() {
		return clientData;
	}

	public void setClientData(int clientData) {
		this.clientData = clientData;
	}

}

/*
 * Carries a request to change a member's per-group settings: the group uri, a group nickname and
 * three int values. Each is stored by its setter and read by its getter under its @ProtoMember
 * tag.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGUpdatePersonalInfoReq extends ProtoEntity{
	
	@ProtoMember(1)
	private String groupUri;
	
	@ProtoMember(2)
	private String groupNickname;
	
	@ProtoMember(3)
	private int smsRecvPolicy;
	
	@ProtoMember(4)
	private int msgRecvPolicy;
	
	/**
	 * clientData is an int like the two policy fields; the setters below store any value, with 0
	 * as the default when never set.
	 */
	@ProtoMember(5)
	private int clientData;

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

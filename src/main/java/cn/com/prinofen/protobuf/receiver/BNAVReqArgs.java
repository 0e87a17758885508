package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 50144, which the server pushes and the client does not answer.
 */
public class BNAVReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String messageID;

	@ProtoMember(2)
	private int type;

	@ProtoMember(3)
	private String clientType;

	@ProtoMember(4)
	private String inviteUser;

	@Override
	public String toString() {
		return "BNAVReqArgs [messageID=" + messageID + ", type=" + type + ", clientType=" + clientType
				+ ", inviteUser=" + inviteUser + "]";
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getInviteUser() {
		return inviteUser;
	}

	public void setInviteUser(String inviteUser) {
		this.inviteUser = inviteUser;
	}
}

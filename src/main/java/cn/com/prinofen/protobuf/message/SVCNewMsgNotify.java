package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 30211, which the server pushes and the client does not answer.
 */
public class SVCNewMsgNotify extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private int msgType;

	@Override
	public String toString() {
		return "SVCNewMsgNotify [userId=" + userId + ", msgType=" + msgType + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}

package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the success list of SVCSetMsgSend.
 */
public class SetMsgSendArgs extends ProtoEntity {

	@ProtoMember(1)
	private boolean del;

	@ProtoMember(2)
	private String msgId;

	@Override
	public String toString() {
		return "SetMsgSendArgs [del=" + del + ", msgId=" + msgId + "]";
	}

	public boolean getDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}

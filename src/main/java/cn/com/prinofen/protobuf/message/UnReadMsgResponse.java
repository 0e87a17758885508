package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the unReadMsgResponses list of ACKIsExistUnReadMsg.
 */
public class UnReadMsgResponse extends ProtoEntity {

	@ProtoMember(1)
	private int msgType;

	@ProtoMember(2)
	private int count;

	@Override
	public String toString() {
		return "UnReadMsgResponse [msgType=" + msgType + ", count=" + count + "]";
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30213; the server answers with ACKGetMsg.
 */
public class SVCGetMsg extends ProtoEntity {

	@ProtoMember(1)
	private int count;

	@ProtoMember(2)
	private String event;

	@ProtoMember(3)
	private int msgType;

	@ProtoMember(4)
	private int userId;

	@ProtoMember(5)
	private long maxSequenceid;

	@Override
	public String toString() {
		return "SVCGetMsg [count=" + count + ", event=" + event + ", msgType=" + msgType
				+ ", userId=" + userId + ", maxSequenceid=" + maxSequenceid + "]";
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getMaxSequenceid() {
		return maxSequenceid;
	}

	public void setMaxSequenceid(long maxSequenceid) {
		this.maxSequenceid = maxSequenceid;
	}
}

package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 30243, answering SendMessageToSmsArgs.
 */
public class SendMessageToSmsRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private long sequenceId;

	@ProtoMember(3)
	private String reasonValue;

	@ProtoMember(4)
	private String sendTime;

	@Override
	public String toString() {
		return "SendMessageToSmsRspArgs [statusCode=" + statusCode + ", sequenceId=" + sequenceId
				+ ", reasonValue=" + reasonValue + ", sendTime=" + sendTime + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public long getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}

	public String getReasonValue() {
		return reasonValue;
	}

	public void setReasonValue(String reasonValue) {
		this.reasonValue = reasonValue;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}

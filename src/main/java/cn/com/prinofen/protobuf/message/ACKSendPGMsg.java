package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 30258, answering SVCSendPGMsg.
 */
public class ACKSendPGMsg extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private long sequenceId;

	@ProtoMember(3)
	private String sendDate;

	@ProtoMember(4)
	private String messageId;

	@Override
	public String toString() {
		return "ACKSendPGMsg [statusCode=" + statusCode + ", sequenceId=" + sequenceId
				+ ", sendDate=" + sendDate + ", messageId=" + messageId + "]";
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

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}

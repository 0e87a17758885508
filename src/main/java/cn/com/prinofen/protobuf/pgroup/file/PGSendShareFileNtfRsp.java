package cn.com.prinofen.protobuf.pgroup.file;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 40223, answering PGSendShareFileNtfReq.
 */
public class PGSendShareFileNtfRsp extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private long sequenceId;

	@ProtoMember(3)
	private String sendDate;

	@Override
	public String toString() {
		return "PGSendShareFileNtfRsp [statusCode=" + statusCode + ", sequenceId=" + sequenceId
				+ ", sendDate=" + sendDate + "]";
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
}

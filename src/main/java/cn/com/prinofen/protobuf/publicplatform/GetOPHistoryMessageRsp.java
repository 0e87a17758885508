package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response entry of GetOPHistoryMessage.
 */
public class GetOPHistoryMessageRsp extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<OpMessage> opMessage;

	@Override
	public String toString() {
		return "GetOPHistoryMessageRsp [statusCode=" + statusCode + ", opMessage=" + opMessage + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<OpMessage> getOpMessage() {
		return opMessage;
	}

	public void setOpMessage(List<OpMessage> opMessage) {
		this.opMessage = opMessage;
	}
}

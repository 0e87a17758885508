package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30212; the server answers with ACKIsExistUnReadMsg.
 */
public class SVCIsExistUnReadMsg extends ProtoEntity {

	@ProtoMember(1)
	private int userId;

	@ProtoMember(2)
	private String event;

	@Override
	public String toString() {
		return "SVCIsExistUnReadMsg [userId=" + userId + ", event=" + event + "]";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}

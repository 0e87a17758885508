package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90207, which the server pushes and the client does not answer.
 */
public class SubscribeServiceNotifyReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String event;

	@Override
	public String toString() {
		return "SubscribeServiceNotifyReqArgs [event=" + event + "]";
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Body of command 90116, which the server pushes and the client does not answer.
 */
public class BNSystemNotifyReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private String eventTypeValue;

	@ProtoMember(2)
	private String eventContentValue;

	@Override
	public String toString() {
		return "BNSystemNotifyReqArgs [eventTypeValue=" + eventTypeValue
				+ ", eventContentValue=" + eventContentValue + "]";
	}

	public String getEventTypeValue() {
		return eventTypeValue;
	}

	public void setEventTypeValue(String eventTypeValue) {
		this.eventTypeValue = eventTypeValue;
	}

	public String getEventContentValue() {
		return eventContentValue;
	}

	public void setEventContentValue(String eventContentValue) {
		this.eventContentValue = eventContentValue;
	}
}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Body of command 90105, which the server pushes and the client does not answer.
 */
public class BNPermissionRequestV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<RequestEvent> events;

	@Override
	public String toString() {
		return "BNPermissionRequestV5ReqArgs [events=" + events + "]";
	}

	public List<RequestEvent> getEvents() {
		return events;
	}

	public void setEvents(List<RequestEvent> events) {
		this.events = events;
	}
}

package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Body of command 90104, which the server pushes and the client does not answer.
 */
public class BNPermissionResponseV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<ResponseEvent> events;

	@Override
	public String toString() {
		return "BNPermissionResponseV5ReqArgs [events=" + events + "]";
	}

	public List<ResponseEvent> getEvents() {
		return events;
	}

	public void setEvents(List<ResponseEvent> events) {
		this.events = events;
	}
}

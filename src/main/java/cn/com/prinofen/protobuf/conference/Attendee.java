package cn.com.prinofen.protobuf.conference;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * One entry of the attendeeList list of CreateScheduleConferenceV5ReqArgs.
 */
public class Attendee extends ProtoEntity {

	@ProtoMember(1)
	private String address;

	@ProtoMember(2)
	private String role;

	@Override
	public String toString() {
		return "Attendee [address=" + address + ", role=" + role + "]";
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}

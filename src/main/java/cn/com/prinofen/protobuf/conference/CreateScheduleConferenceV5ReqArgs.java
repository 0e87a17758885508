package cn.com.prinofen.protobuf.conference;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Request of command 20133; the server answers with CreateScheduleConferenceV5RspArgs.
 */
public class CreateScheduleConferenceV5ReqArgs extends ProtoEntity {

	@ProtoMember(1)
	private List<Attendee> attendeeList;

	@ProtoMember(2)
	private int size;

	@ProtoMember(3)
	private String scheduserName;

	@Override
	public String toString() {
		return "CreateScheduleConferenceV5ReqArgs [attendeeList=" + attendeeList + ", size=" + size
				+ ", scheduserName=" + scheduserName + "]";
	}

	public List<Attendee> getAttendeeList() {
		return attendeeList;
	}

	public void setAttendeeList(List<Attendee> attendeeList) {
		this.attendeeList = attendeeList;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getScheduserName() {
		return scheduserName;
	}

	public void setScheduserName(String scheduserName) {
		this.scheduserName = scheduserName;
	}
}

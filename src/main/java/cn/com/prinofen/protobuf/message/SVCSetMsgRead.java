package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request of command 30215; the server answers with ACKSetMsgRead.
 */
public class SVCSetMsgRead extends ProtoEntity {

	@ProtoMember(1)
	private String event;

	@ProtoMember(2)
	private long sequenceId;

	@ProtoMember(3)
	private Integer contactId;

	@ProtoMember(4)
	private int type;

	@ProtoMember(5)
	private int userId;

	@Override
	public String toString() {
		return "SVCSetMsgRead [event=" + event + ", sequenceId=" + sequenceId + ", contactId=" + contactId
				+ ", type=" + type + ", userId=" + userId + "]";
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public long getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}

	public Integer getContactId() {
		return contactId;
	}

	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

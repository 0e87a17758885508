/*
 * One session entry shared by the latest-history request and response: a contact id and type,
 * begin and end message ids, a count, and an end time kept as a string. The same class is both
 * sent and received, so which fields are filled depends on the direction it travels.
 */
package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetSessionListArgs extends ProtoEntity {
	@ProtoMember(1)
	private String contactId;
	
	@ProtoMember(2)
	private int type;
	
	@ProtoMember(3)
	private String beginMsgId;
	
	@ProtoMember(4)
	private String endMsgId;
	
	@ProtoMember(5)
	private int count;
	
	@ProtoMember(6)
	private String endMsgTime;

	/**
	 * Lists contactId, type, beginMsgId, endMsgId and count; endMsgTime is left out of the text.
	 */
	@Override
	public String toString() {
		return "GetSessionListArgs[contactId=" + contactId + ",type=" + type
				+ ",beginMsgId=" + beginMsgId + ",endMsgId=" + endMsgId
				+ ",count=" + count + "]";
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBeginMsgId() {
		return beginMsgId;
	}

	public void setBeginMsgId(String beginMsgId) {
		this.beginMsgId = beginMsgId;
	}

	public String getEndMsgId() {
		return endMsgId;
	}

	public void setEndMsgId(String endMsgId) {
		this.endMsgId = endMsgId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getEndMsgTime() {
		return endMsgTime;
	}

	public void setEndMsgTime(String endMsgTime) {
		this.endMsgTime = endMsgTime;
	}
	
	
}

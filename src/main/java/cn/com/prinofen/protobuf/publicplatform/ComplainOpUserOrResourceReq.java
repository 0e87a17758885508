package cn.com.prinofen.protobuf.publicplatform;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Request entry of ComplainOpUserOrResource.
 */
public class ComplainOpUserOrResourceReq extends ProtoEntity {

	@ProtoMember(1)
	private int contactSid;

	@ProtoMember(2)
	private int type;

	@ProtoMember(3)
	private String data;

	@ProtoMember(4)
	private String reason;

	@ProtoMember(5)
	private int userSid;

	@Override
	public String toString() {
		return "ComplainOpUserOrResourceReq [contactSid=" + contactSid + ", type=" + type
				+ ", data=" + data + ", reason=" + reason + ", userSid=" + userSid + "]";
	}

	public int getContactSid() {
		return contactSid;
	}

	public void setContactSid(int contactSid) {
		this.contactSid = contactSid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getUserSid() {
		return userSid;
	}

	public void setUserSid(int userSid) {
		this.userSid = userSid;
	}
}

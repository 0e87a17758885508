/*
 * Response to creating a scheduled conference, mapped to tags 1 to 7 in declaration order: status
 * code, conference id, state, access number, a list of Passwords entries, a session string and a
 * tip text. Only plain accessors sit over the fields, and nothing here validates or derives a
 * value.
 */
package cn.com.prinofen.protobuf.conference;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class CreateScheduleConferenceV5RspArgs extends ProtoEntity
{

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String id;

	@ProtoMember(3)
	private String state;

	@ProtoMember(4)
	private String accessNumber;

	/**
	 * Tag 5 holds a list, which is stored and returned by reference. It stays null until something
	 * assigns it.
	 */
	@ProtoMember(5)
	private List<Passwords> passwordList;

	@ProtoMember(6)
	private String session;

	@ProtoMember(7)
	private String statusTips;

	@Override
	public String toString() {
		// passwordList and session are not printed, so password entries stay out of any log built
		// from this string. A null statusTips prints as an empty string instead of null.
		return "CreateScheduleConferenceV5RspArgs [statusCode=" + this.statusCode
				+ ", id=" + this.id + ", state=" + this.state + ", accessNumber="
				+ this.accessNumber + "statusTips=" + (null==this.statusTips?"":this.statusTips) +"]";
	}
	
	public String getStatusTips() {
		return statusTips;
	}

	public void setStatusTips(String statusTips) {
		this.statusTips = statusTips;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	public void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}

	public List<Passwords> getPasswordList() {
		return passwordList;
	}

	public void setPasswordList(List<Passwords> passwordList) {
		this.passwordList = passwordList;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}



}

package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Response of command 20105, answering ContactRequestV5ReqArgs.
 */
public class ContactRequestV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private int relationStatus;

	@ProtoMember(3)
	private int userId;

	@ProtoMember(4)
	private String locaName;

	@ProtoMember(5)
	private String contactsVersion;

	@Override
	public String toString() {
		return "ContactRequestV5RspArgs [statusCode=" + statusCode + ", relationStatus=" + relationStatus
				+ ", userId=" + userId + ", locaName=" + locaName + ", contactsVersion=" + contactsVersion + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(int relationStatus) {
		this.relationStatus = relationStatus;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getLocaName() {
		return locaName;
	}

	public void setLocaName(String locaName) {
		this.locaName = locaName;
	}

	public String getContactsVersion() {
		return contactsVersion;
	}

	public void setContactsVersion(String contactsVersion) {
		this.contactsVersion = contactsVersion;
	}
}

/*
 * The reply to a buddy-list creation, under @ProtoMember numbers 1 to 4: a status code, a version
 * string for the contact groups, and an int buddy-list id with its name.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class CreateBuddyListV5RspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private String contactGroupVersion;
	@ProtoMember(3)
	private int buddyListId;
	@ProtoMember(4)
	private String buddyListName;

	@Override
	public String toString() {
		// Lists all four fields in order. An object with nothing set prints statusCode=0,
		// contactGroupVersion=null, buddyListId=0, buddyListName=null.
		return "CreateBuddyListV5RspArgs [statusCode=" + statusCode + ", contactGroupVersion=" + contactGroupVersion
				+ ", buddyListId=" + buddyListId + ", buddyListName=" + buddyListName + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getContactGroupVersion() {
		return contactGroupVersion;
	}

	public void setContactGroupVersion(String contactGroupVersion) {
		this.contactGroupVersion = contactGroupVersion;
	}

	public int getBuddyListId() {
		return buddyListId;
	}

	public void setBuddyListId(int buddyListId) {
		this.buddyListId = buddyListId;
	}

	public String getBuddyListName() {
		return buddyListName;
	}

	public void setBuddyListName(String buddyListName) {
		this.buddyListName = buddyListName;
	}

}

package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * Response of command 20203, answering GetContactGroupReqArgs.
 */
public class GetContactGroupRspArgs extends ProtoEntity {

	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private List<ContactGroup> contactGroups;

	@ProtoMember(3)
	private int contactGroupVersion;

	@Override
	public String toString() {
		return "GetContactGroupRspArgs [statusCode=" + statusCode + ", contactGroups=" + contactGroups
				+ ", contactGroupVersion=" + contactGroupVersion + "]";
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public List<ContactGroup> getContactGroups() {
		return contactGroups;
	}

	public void setContactGroups(List<ContactGroup> contactGroups) {
		this.contactGroups = contactGroups;
	}

	public int getContactGroupVersion() {
		return contactGroupVersion;
	}

	public void setContactGroupVersion(int contactGroupVersion) {
		this.contactGroupVersion = contactGroupVersion;
	}
}

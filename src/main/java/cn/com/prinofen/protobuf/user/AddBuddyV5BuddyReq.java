/*
 * Describes one contact to add in a buddy-add request: the contact's URI, local name, group list
 * string, a description, an int exposeMobileNo and an add phrase, under @ProtoMember numbers 1 to
 * 6. AddBuddyV5ReqArgs carries a list of these. The class only stores values and hands them back.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AddBuddyV5BuddyReq extends ProtoEntity{

	@ProtoMember(1)
	private String uri;// 联系人 URI

	@ProtoMember(2)
	private String localName;// 本地名称

	@ProtoMember(3)
	private String buddyLists;// 分组列表

	@ProtoMember(4)
	private String desc;

	/**
	 * This is an int rather than a boolean, and the class puts no range on it, so any int set here
	 * is kept exactly as given.
	 */
	@ProtoMember(5)
	private int exposeMobileNo;

	@ProtoMember(6)
	private String addBuddyPhrase;

	@Override
	public String toString() {
		return "AddBuddyV5BuddyReq [uri=" + uri + ", localName=" + localName + ", buddyLists=" + buddyLists + ", desc="
				+ desc + ", exposeMobileNo=" + exposeMobileNo + "]";
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getBuddyLists() {
		return buddyLists;
	}

	public void setBuddyLists(String buddyLists) {
		this.buddyLists = buddyLists;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getExposeMobileNo() {
		return exposeMobileNo;
	}

	public void setExposeMobileNo(int exposeMobileNo) {
		this.exposeMobileNo = exposeMobileNo;
	}

	public String getAddBuddyPhrase() {
		return addBuddyPhrase;
	}

	public void setAddBuddyPhrase(String addBuddyPhrase) {
		this.addBuddyPhrase = addBuddyPhrase;
	}

}

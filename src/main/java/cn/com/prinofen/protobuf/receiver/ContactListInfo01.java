/*
 * Carries one page of a contact list as a ProtoEntity. It holds a version string, four lists of
 * Buddy entries, a list of ContactGroup entries and two int page counters. Every list is stored
 * and returned by reference, so a caller that edits a returned list changes this object's state.
 */
package cn.com.prinofen.protobuf.receiver;

import cn.com.prinofen.protobuf.user.ContactGroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class ContactListInfo01 extends ProtoEntity {

	@ProtoMember(1)
	private String version;
	
	@ProtoMember(2)
	private List<Buddy> buddies;

	@ProtoMember(3)
	private List<ContactGroup> contactGroup;

	/**
	 * pageIndex and pageCount read 0 until set; nothing here checks that pageIndex stays below
	 * pageCount.
	 */
	@ProtoMember(4)
	private int pageIndex;

	@ProtoMember(5)
	private int pageCount;
	
	/**
	 * chatfriends, blackList and pubPlatformList hold the same Buddy type as buddies, so the list
	 * an entry sits in is the only thing that groups it.
	 */
	@ProtoMember(6)
	private List<Buddy> chatfriends;
	@ProtoMember(7)
	private List<Buddy> blackList;
	@ProtoMember(8)
	private List<Buddy> pubPlatformList;
	
	@Override
	public String toString() {
		// Each Buddy list prints through the list's toString, which calls Buddy.toString for every
		// entry, so a full page gives a long string. A null list prints as null.
		return "ContactListInfo01 [version=" + version + ", buddies=" + buddies
				+ ", contactGroup=" + contactGroup + ", pageIndex=" + pageIndex
				+ ", pageCount=" + pageCount + ", chatfriends=" + chatfriends
				+ ", blackList=" + blackList + "]";
	}
	
	public List<Buddy> getChatfriends() {
		return chatfriends;
	}

	public void setChatfriends(List<Buddy> chatfriends) {
		this.chatfriends = chatfriends;
	}

	public List<Buddy> getBlackList() {
		return blackList;
	}

	public void setBlackList(List<Buddy> blackList) {
		this.blackList = blackList;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<ContactGroup> getContactGroup() {
		return contactGroup;
	}

	public void setContactGroup(List<ContactGroup> contactGroup) {
		this.contactGroup = contactGroup;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<Buddy> getBuddies() {
		return buddies;
	}

	public void setBuddies(List<Buddy> buddies) {
		this.buddies = buddies;
	}

	public List<Buddy> getPubPlatformList() {
		return pubPlatformList;
	}

	public void setPubPlatformList(List<Buddy> pubPlatformList) {
		this.pubPlatformList = pubPlatformList;
	}

}

/*
 * Carries one group's full record as the server sends it: attributes, a search flag, a display
 * type and the list of its members, each a BNPGPresenceChangedV5GroupMember. Ten fields numbered 1
 * to 10 by @ProtoMember have plain getters and setters, and toString prints them all, members
 * included.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * <br>类说明：服务器下发的V5群信息
 */

public class BNPGPresenceChangedV5Group extends ProtoEntity {

	@ProtoMember(1)
	private String uri;
	/**
	 * Kept as a String; nothing here parses or compares versions.
	 */
	@ProtoMember(2)
	private String groupAttributesVersion;
	@ProtoMember(3)
	private String name;
	@ProtoMember(4)
	private String category;
	@ProtoMember(5)
	private String introduce;
	@ProtoMember(6)
	private String bulletin;
	@ProtoMember(7)
	private String portraitCrc;
	/**
	 * Any int is stored; values other than 0 and 1 aren't rejected, and 0 is also the unset
	 * default.
	 */
	@ProtoMember(8)
	private int enableSearched;              //该群是否可以被搜素（0：不可以，1：可以）
	@ProtoMember(9)
	private int validType;                   //群显示成员类型
	/**
	 * Null until set, so an absent list and an empty list are different states.
	 */
	@ProtoMember(10)
	private List<BNPGPresenceChangedV5GroupMember> memberList;
	
  	/**
  	 * memberList prints through List.toString, which calls each member's toString, so a large
  	 * group yields a long string.
  	 */
  	@Override
  	public String toString() {
  		return "BNPGPresenceChangedV5Group [uri=" + uri
  				+ ", groupAttributesVersion=" + groupAttributesVersion
  				+ ", name=" + name + ", category=" + category + ", introduce="
  				+ introduce + ", bulletin=" + bulletin + ", portraitCrc="
  				+ portraitCrc + ", enableSearched=" + enableSearched
  				+ ", validType=" + validType + ", memberList=" + memberList
  				+ "]";
  	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getGroupAttributesVersion() {
		return groupAttributesVersion;
	}

	public void setGroupAttributesVersion(String groupAttributesVersion) {
		this.groupAttributesVersion = groupAttributesVersion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public String getPortraitCrc() {
		return portraitCrc;
	}

	public void setPortraitCrc(String portraitCrc) {
		this.portraitCrc = portraitCrc;
	}

	public int getEnableSearched() {
		return enableSearched;
	}

	public void setEnableSearched(int enableSearched) {
		this.enableSearched = enableSearched;
	}

	public int getValidType() {
		return validType;
	}

	public void setValidType(int validType) {
		this.validType = validType;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits by the caller change this group's
	 * members.
	 */
	public List<BNPGPresenceChangedV5GroupMember> getMemberList() {
		return memberList;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show here.
	 */
	public void setMemberList(List<BNPGPresenceChangedV5GroupMember> memberList) {
		this.memberList = memberList;
	}	
}

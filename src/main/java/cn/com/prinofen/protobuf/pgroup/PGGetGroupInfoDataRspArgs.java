/*
 * Response to a group-info query: a statusCode, the group's descriptive text fields, a member-list
 * major and minor version pair, and several int policy and flag values, bound to @ProtoMember tags
 * 1 to 17 for the ProtoEntity serializer. Every field is a plain value with a getter and setter
 * and no validation, so ints never set read 0 and Strings never set read null.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGGetGroupInfoDataRspArgs extends ProtoEntity {
	/**
	 * Carried as a plain int; this class itself gives no meaning to any particular value.
	 */
	@ProtoMember(1)
	private int statusCode;
	@ProtoMember(2)
	private String uri;
	@ProtoMember(3)
	private String name;
	@ProtoMember(4)
	private String category;
	@ProtoMember(5)
	private String introduce;
	@ProtoMember(6)
	private String bulletion;
	/**
	 * Held as a String, not an int, so using it as a number needs parsing; Integer.parseInt throws
	 * NumberFormatException on null or non-digit text.
	 */
	@ProtoMember(7)
	private String currentMemberCount;
	@ProtoMember(8)
	private int groupType;
	@ProtoMember(9)
	private String groupnickname;
	/**
	 * The same major and minor pair of int fields also appears in PGGetGroupMembersAllReqArgs and
	 * PGGetGroupMembersAllRspArgs.
	 */
	@ProtoMember(10)
	private int memberlistMajorVersion;
	@ProtoMember(11)
	private int memberlistMinorVersion;
	/**
	 * An int with the same name as the field at tag 3 of PGGetGroupMembersAdminRsp.
	 */
	@ProtoMember(12)
	private int identity;
	@ProtoMember(13)
	private int msgRecvPolicy;
	/**
	 * Kept as int rather than boolean, like enableSearched below; if never set it keeps Java's
	 * default 0.
	 */
	@ProtoMember(14)
	private int enableMemberInvited;
	@ProtoMember(15)
	private int enableSearched;
	@ProtoMember(16)
	private int validType;
	@ProtoMember(17)
	private int smsRecvPolicy;
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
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

	public String getBulletion() {
		return bulletion;
	}

	public void setBulletion(String bulletion) {
		this.bulletion = bulletion;
	}

	public String getCurrentMemberCount() {
		return currentMemberCount;
	}

	public void setCurrentMemberCount(String currentMemberCount) {
		this.currentMemberCount = currentMemberCount;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	
	public String getGroupnickname() {
		return groupnickname;
	}

	public void setGroupnickname(String groupnickname) {
		this.groupnickname = groupnickname;
	}

	public int getMemberlistMajorVersion() {
		return memberlistMajorVersion;
	}

	public void setMemberlistMajorVersion(int memberlistMajorVersion) {
		this.memberlistMajorVersion = memberlistMajorVersion;
	}

	public int getMemberlistMinorVersion() {
		return memberlistMinorVersion;
	}

	public void setMemberlistMinorVersion(int memberlistMinorVersion) {
		this.memberlistMinorVersion = memberlistMinorVersion;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}
	
	public int getMsgRecvPolicy() {
		return msgRecvPolicy;
	}

	public void setMsgRecvPolicy(int msgRecvPolicy) {
		this.msgRecvPolicy = msgRecvPolicy;
	}

	public int getEnableMemberInvited() {
		return enableMemberInvited;
	}

	public void setEnableMemberInvited(int enableMemberInvited) {
		this.enableMemberInvited = enableMemberInvited;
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

	public int getSmsRecvPolicy() {
		return smsRecvPolicy;
	}

	public void setSmsRecvPolicy(int smsRecvPolicy) {
		this.smsRecvPolicy = smsRecvPolicy;
	}

	/**
	 * Prints all seventeen fields, including the name, introduce and bulletion text, so a logged
	 * response carries the full group description.
	 */
	@Override
	public String toString() {
		return "PGGetGroupInfoDataRspArgs [statusCode=" + statusCode + ", uri="
				+ uri + ", name=" + name + ", category=" + category
				+ ", introduce=" + introduce + ", bulletion=" + bulletion
				+ ", currentMemberCount=" + currentMemberCount + ", groupType="
				+ groupType + ", groupnickname=" + groupnickname
				+ ", memberlistMajorVersion=" + memberlistMajorVersion
				+ ", memberlistMinorVersion=" + memberlistMinorVersion
				+ ", identity=" + identity + ", msgRecvPolicy=" + msgRecvPolicy
				+ ", enableMemberInvited=" + enableMemberInvited
				+ ", enableSearched=" + enableSearched + ", validType="
				+ validType + ", smsRecvPolicy=" + smsRecvPolicy + "]";
	}
}

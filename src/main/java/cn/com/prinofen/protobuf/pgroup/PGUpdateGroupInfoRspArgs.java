/*
 * Holds a group-info update reply: a statusCode to compare with the CG_VALUE_* constants, the
 * group's updated attributes and settings, an attribute version and the group uri. The fields are
 * plain storage, filled by setters or decoding and exposed by getters. toString prints all ten
 * fields on one line.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class PGUpdateGroupInfoRspArgs extends ProtoEntity {
	/**
	 * 正常情况
	 */
	public static final int CG_VALUE_OK = 200;
	/**
	 * 包含有敏感词
	 */
	public static final int CG_VALUE_SEN_WRODS = 401;

	/**
	 * 格式错误
	 */
	public static final int CG_VALUE_FORMAT_ERROR = 400;

	/**
	 * 不是管理员 无权
	 */
	public static final int CG_VALUE_NOT_ADMIN = 403;
	/**
	 * 不存在该群
	 */
	public static final int CG_VALUE_GROUP_NOT_EXIST = 404;
	
	/**
	 * Group Freeze
	 */
	public static final int CG_VALUE_GROUP_FREEZE = 406;

	/**
	 * 系统内部error
	 */
	public static final int CG_VALUE_SERVER_INNER_ERROR = 500;

	/**
	 * statusCode takes tag 1 here, while the request puts uri at tag 1 and this reply moves uri to
	 * tag 10. Tags 2 to 8 carry the same fields in both classes, so code copying between the two
	 * must match fields by name, not by tag.
	 */
	@ProtoMember(1)
	private int statusCode;

	@ProtoMember(2)
	private String name;

	@ProtoMember(3)
	private String category;

	@ProtoMember(4)
	private String introduce;

	@ProtoMember(5)
	private String bulletin;

	/**
	 * [0， 不被搜索];[1, 被搜索]
	 */
	@ProtoMember(6)
	private int enableSearched;

	/**
	 * 加入群方式 0，1，2 access's type
	 */
	@ProtoMember(7)
	private int validType;

	/**
	 * [0 不许邀请]， [1 允许邀请]
	 */
	@ProtoMember(8)
	private int enableMemberInvited;

	/**
	 * 群属性版本
	 */
	@ProtoMember(9)
	private String groupAttributesVersion;

	/**
	 * 群uri
	 */
	@ProtoMember(10)
	private String uri;

	/**
	 * Unset fields stay null for Strings and 0 for ints, so a reply built here without
	 * setStatusCode reports 0, which matches none of the constants above.
	 */
	public PGUpdateGroupInfoRspArgs() {
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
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

	public int getEnableMemberInvited() {
		return enableMemberInvited;
	}

	public void setEnableMemberInvited(int enableMemberInvited) {
		this.enableMemberInvited = enableMemberInvited;
	}

	public String getGroupAttributesVersion() {
		return groupAttributesVersion;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * The version is held as a String, so this class implies no numeric ordering between two
	 * versions.
	 */
	public void setGroupAttributesVersion(String groupAttributesVersion) {
		this.groupAttributesVersion = groupAttributesVersion;
	}

	@Override
	public String toString() {
		// Every field is printed, String values unquoted, so a null uri shows as uri=null.
		return "PGUpdateGroupInfoRspArgs [statusCode=" + statusCode + ", name=" + name + ", category=" + category
				+ ", introduce=" + introduce + ", bulletin=" + bulletin + ", enableSearched=" + enableSearched
				+ ", validType=" + validType + ", enableMemberInvited=" + enableMemberInvited + ", groupAttributesVersion="
				+ groupAttributesVersion + ", uri=" + uri + "]";
	}

	
	
	

}

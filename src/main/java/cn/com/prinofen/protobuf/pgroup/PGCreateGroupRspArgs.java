/*
 * Holds the create-group reply. It has an int status code, whose known values the CG_VALUE
 * constants name (200 for success; 400, 401, 403, 409, 440, 500 and 522 for the other listed
 * outcomes), plus the new group's uri and several version values. The fields are bound to
 * ProtoMember numbers 1 to 6. memberListMinorVersion is the only version held as an int, so it
 * reads as 0 when unset while the string versions read as null.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 创建群响应参数
 * 
 */
public class PGCreateGroupRspArgs extends ProtoEntity {

	/** 成功 */
	public static final int CG_VALUE_OK = 200;
	/** 参数格式错误 */
	public static final int CG_VALUE_FORMAT_ERROR = 400;
	/** 非飞信用户，无法创建群 */
	public static final int CG_VALUE_NOT_PRINOFEN_USER = 403;
	/** 敏感词 */
	public static final int CG_VALUE_SEN_WRODS = 401;
	/** 达到创建上限，无法继续创建 */
	public static final int CG_VALUE_REACH_LIMIT = 409;
	/** 创建次数超限 */
	public static final int CG_VALUE_OVER_CREATE_TIMES = 522;
	/** 等级不够不能创建群 */
	public static final int CG_VALUE_GREADE_NOT_REACH = 440;
	/** 服务器内部错误 */
	public static final int CG_VALUE_SERVER_INNER_ERROR = 500;
	/** 响应状态码 */
	@ProtoMember(1)
	private int statusCode;

	/** 群列表版本 */
	@ProtoMember(2)
	private String groupListVersion;

	/** 群uri */
	@ProtoMember(3)
	private String uri;

	/** 最新属性版本 */
	@ProtoMember(4)
	private String attributesVersion;
	
	/** 最新群成员列表主版本号 */
	@ProtoMember(5)
	private String memberListMajorVersion;
	
	/** 最新群成员列表子版本号 */
	@ProtoMember(6)
	private int memberListMinorVersion;

	@Override
	public String toString() {
		// Only the status code is printed; the uri and version fields don't appear in this text.
		return "PGCreateGroupRspArgs [statusCode=" + statusCode + "]";
	}

	/** 获取状态码 **/
	public int getStatusCode() {
		return statusCode;
	}

	/** 设置状态码 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/** 获取群列表版本 */
	public String getGroupListVersion() {
		return groupListVersion;
	}

	/** 设置群列表版本 */
	public void setGroupListVersion(String groupListVersion) {
		this.groupListVersion = groupListVersion;
	}

	/** 获取群uri */
	public String getUri() {
		return uri;
	}

	/** 设置群uri */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/** 获取最新属性版本 */
	public String getAttributesVersion() {
		return attributesVersion;
	}

	/** 设置最新属性版本 */
	public void setAttributesVersion(String attributesVersion) {
		this.attributesVersion = attributesVersion;
	}

	/**
	 * Major part of the member-list version, held as a String; it pairs with the int minor part
	 * below.
	 */
	public String getMemberListMajorVersion() {
		return memberListMajorVersion;
	}

	public void setMemberListMajorVersion(String memberListMajorVersion) {
		this.memberListMajorVersion = memberListMajorVersion;
	}

	/**
	 * An unset minor version reads as 0, as any int field does.
	 */
	public int getMemberListMinorVersion() {
		return memberListMinorVersion;
	}

	public void setMemberListMinorVersion(int memberListMinorVersion) {
		this.memberListMinorVersion = memberListMinorVersion;
	}
}

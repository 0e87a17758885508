/*
 * Carries the per-contact result of an add-buddy request under @ProtoMember numbers 1 to 10. It
 * holds a user id, a status code with an error reason, and the contact's URI, local name, group
 * list, relation status, online-notify string, service status and permission string.
 * AddBuddyV5RspArgs carries a list of these. The public int constants name status codes, but no
 * method here compares statusCode with them, so callers must make that check themselves.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class AddBuddyV5BuddyRsp extends ProtoEntity {
	
	/**
	 * These are compile-time constants, so Java copies their values into any code that uses them,
	 * and that code must be recompiled if a value changes.
	 */
	public static final int SC_CONTACT_EXIST = 521;
	public static final int SC_URI_OR_NUMBER_NOT_EXIST = 404;
	//敏感词
	public static final int SC_CONTAIN_SENSITIVE_WORDS = 406;
	//超过最大好友数
	public static final int SC_MORE_THAN_MAX_FRIEND_COUNT  = 520;
	
	//太频繁
	public static final int SC_REQUEST_OFTEN = 486;
	//账号未激活
	public static final int SC_USER_CAPACITY_BLOCKED = 495;
	
	@ProtoMember(1)
	private String userId;
	
	/**
	 * An unset statusCode reads as 0, which matches none of the constants above.
	 */
	@ProtoMember(2)
	private int statusCode;
	
	@ProtoMember(3)
	private String errorReason;
	
	@ProtoMember(4)
	private String uri;
	
	@ProtoMember(5)
	private String localName;
	
	@ProtoMember(6)
	private String buddyLists;
	
	@ProtoMember(7)
	private int relationStatus;
	
	@ProtoMember(8)
	private String onlineNotify;
	
	@ProtoMember(9)
	private int basicServiceStatus;
	
	/**
	 * The permission values are kept as one string; this class never splits or checks it.
	 */
	@ProtoMember(10)
	private String permissionValues;

	@Override
	public String toString() {
		return "AddBuddyV5BuddyRsp [userId=" + userId + ", statusCode=" + statusCode + ", errorReason=" + errorReason
				+ ", uri=" + uri + ", localName=" + localName + ", buddyLists=" + buddyLists + ", relationStatus="
				+ relationStatus + ", onlineNotify=" + onlineNotify + ", basicServiceStatus=" + basicServiceStatus
				+ ", permissionValues=" + permissionValues + "]";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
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

	public int getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(int relationStatus) {
		this.relationStatus = relationStatus;
	}

	public String getOnlineNotify() {
		return onlineNotify;
	}

	public void setOnlineNotify(String onlineNotify) {
		this.onlineNotify = onlineNotify;
	}

	public int getBasicServiceStatus() {
		return basicServiceStatus;
	}

	public void setBasicServiceStatus(int basicServiceStatus) {
		this.basicServiceStatus = basicServiceStatus;
	}

	public String getPermissionValues() {
		return permissionValues;
	}

	public void setPermissionValues(String permissionValues) {
		this.permissionValues = permissionValues;
	}

}

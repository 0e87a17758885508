/*
 * Holds one contact-request record under @ProtoMember numbers 1 to 10. It has a user id, a result
 * code, a local name and group ids, int settings for online notify, exposing the mobile number,
 * name and basic presence, and accepting instant messages, plus an optional reason. The CG_VALUE
 * constants give named codes, but no method here reads them. The class only stores whatever is
 * set.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ContactRequestV5ReqArgs extends ProtoEntity {

	
	/** 用户发送失败 */
	public static final int CG_VALUE_USER_SEND_FAIL = -1;
	
	/** 请求的参数中有异常 */
	public static final int CG_VALUE_TEXT_ERROR = 401;
	
	/**服务器拒绝代发*/
	public static final int CG_VALUE_SERVER_REFUSE = 403;
	
	/** 要请求的用户不存在 */
	public static final int CG_VALUE_USER_NOT_EXSIT = 404;
	
	@ProtoMember(1)
	private int userId;
	
	// 认证结果码
	@ProtoMember(2)
	private int result;
	
	@ProtoMember(3)
	private String localName;
	
	// 分组ID
	@ProtoMember(4)
	private String buddyLists;
	
	/**
	 * This field and the four expose or accept settings after it are plain ints with no range
	 * check, so any value given is stored as is.
	 */
	@ProtoMember(5)
	private int onlineNotify;
	
	@ProtoMember(6)
	private int exposeMobileNo;
	
	@ProtoMember(7)
	private int exposeName;
	
	@ProtoMember(8)
	private int exposeBasicPresence;
	
	@ProtoMember(9)
	private int acceptInstantMessage;
	
	/**
	 * The explicit null is the same as the default. The int fields are left at Java's default and
	 * read 0 until set.
	 */
	@ProtoMember(10)
	private String reason = null;
	

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public int getResult() {
		return result;
	}

	/**
	 * Any int is accepted here, including negative values such as -1, and nothing ties result to
	 * the constants above.
	 */
	public void setResult(int result) {
		this.result = result;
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

	public int getOnlineNotify() {
		return onlineNotify;
	}

	public void setOnlineNotify(int onlineNotify) {
		this.onlineNotify = onlineNotify;
	}

	public int getExposeMobileNo() {
		return exposeMobileNo;
	}

	public void setExposeMobileNo(int exposeMobileNo) {
		this.exposeMobileNo = exposeMobileNo;
	}

	public int getExposeName() {
		return exposeName;
	}

	public void setExposeName(int exposeName) {
		this.exposeName = exposeName;
	}

	public int getExposeBasicPresence() {
		return exposeBasicPresence;
	}

	public void setExposeBasicPresence(int exposeBasicPresence) {
		this.exposeBasicPresence = exposeBasicPresence;
	}

	public int getAcceptInstantMessage() {
		return acceptInstantMessage;
	}

	public void setAcceptInstantMessage(int acceptInstantMessage) {
		this.acceptInstantMessage = acceptInstantMessage;
	}
}

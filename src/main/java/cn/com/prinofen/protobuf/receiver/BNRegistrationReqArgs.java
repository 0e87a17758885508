/*
 * Holds a registration event as a ProtoEntity made of four string fields, each with a plain getter
 * and setter, plus a set of event-type string constants. The static isKicked check compares an
 * event type against three of those constants, so a caller can classify a received eventType
 * without needing an instance.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class BNRegistrationReqArgs  extends ProtoEntity {

	@ProtoMember(1)
	private String eventType;
	
	/**
	 * Member numbers here do not follow declaration order: clientType carries 3, while notify,
	 * declared after it, carries 2.
	 */
	@ProtoMember(3)
	private String clientType;
	
	@ProtoMember(2)
	private String notify;
	@ProtoMember(4)
	private String clientVersion;

	@Override
	public String toString() {
		return "BNRegistrationReqArgs [eventType=" + eventType + " notify="
				+ notify + " clientType=" + clientType
				+ " clientVersion=" + clientVersion + "]";
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	/**
	 * These are the values an eventType is compared against by equals; isKicked below is the only
	 * code here that reads any of them.
	 */
	public static final String EVENT_TYPE_SID_CHANGED = "sid-changed";
	public static final String EVENT_TYPE_BINDING_SUCCESS = "binding-success";
	public static final String EVENT_TYPE_UNBINDING_SUCCESS = "unbinding-success";
	public static final String EVENT_TYPE_UNSUBSCRIBED = "unsubscribed";
	public static final String EVENT_TYPE_DISCONNECTED = "disconnect";
	public static final String EVENT_TYPE_LOGIN_TIMES_LIMIT = "login-times-limit";
	public static final String EVENT_TYPE_PASSWORD_CHANGED = "password-changed";
	public static final String EVENT_TYPE_DEREGISTERED = "deregistered";
	public static final String EVENT_TYPE_OTHER_DEVICE_KICKED = "other-device-kicked";
	public static final String EVENT_TYPE_EMAIL_CHANGED = "email-changed";
	public static final String EVENT_TYPE_SERVER_MAINTAINS = "server-maintains";
	public static final String EVENT_TYPE_OTHER = "other";


	/**
	 * Returns true only for deregistered, other-device-kicked and other. Calling equals on the
	 * constant means a null eventType yields false rather than throwing. For example,
	 * isKicked("other") is true and isKicked("disconnect") is false.
	 */
	public static boolean isKicked(String eventType){
		return (EVENT_TYPE_DEREGISTERED.equals(eventType) || EVENT_TYPE_OTHER_DEVICE_KICKED.equals(eventType) || EVENT_TYPE_OTHER.equals(eventType));
	}


	public String getClientVersion() {
		return clientVersion;
	}


	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}

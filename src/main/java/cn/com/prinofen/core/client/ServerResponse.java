package cn.com.prinofen.core.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerResponse {

	/** A message as a session hands it: its parts (for a call: who, when, how long). */
	public static class ChatMessage {
		private String[] parts;

		public String[] getParts() {
			return parts;
		}
	}

	/** A participant of a session: an address-book contact, or (type 2) a number only. */
	public static class Contact {
		private String userId;
		private int type;
		private String uri;
		private String mobile;
		private String[] phones;

		public Contact() {
		}

		public Contact(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String[] getPhones() {
			return phones;
		}
	}

	/**
	 * A session with its members. Members are added between beginEdit and the notification that
	 * hands the session on: beginEdit starts a new list of added members (name to contact).
	 */
	public static class IMSession {
		private String id;
		private int type;
		private int memberType;
		private String callId;
		private ChatMessage message;
		private String[] memberUris;
		private final Map<String, Object> members = new LinkedHashMap<String, Object>();

		public String getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getCallId() {
			return callId;
		}

		public ChatMessage getMessage() {
			return message;
		}

		public String[] getMemberUris() {
			return memberUris;
		}

		public void beginEdit() {
			members.clear();
		}

		/** 3 for a one-to-one session, 6 for a group of several. */
		public void setMemberType(int memberType) {
			this.memberType = memberType;
		}

		public void addMember(String name, Object contact) {
			members.put(name, contact);
		}
	}
}

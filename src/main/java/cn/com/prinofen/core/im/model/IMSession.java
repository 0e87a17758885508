package cn.com.prinofen.core.im.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession implements java.io.Serializable {
	private ChatMessage[] messages;
	private int type;
	private int memberCount;
	private String[] participants;
	private String sessionId;

	public ChatMessage[] getMessages() {
		return messages;
	}

	public int getType() {
		return type;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public String[] getParticipants() {
		return participants;
	}

	public String getSessionId() {
		return sessionId;
	}
}

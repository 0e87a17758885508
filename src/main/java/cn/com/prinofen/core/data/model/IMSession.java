package cn.com.prinofen.core.data.model;

/**
 * A conversation of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Conversation), as the session list reads it.
 */
public interface IMSession {

	int getType();

	void setType(int type);

	/** The id the session is opened and closed by */
	String getKey();

	String getTargetUri();

	String[] getParticipantUris();

	long getCallId();

	int getStatus();

	ChatMessage getLastMessage();

	String getLastMessageText();

	int getUnreadCount();

	/** The message an invitation session carries: its last one */
	default ChatMessage getMessage() {
		return getLastMessage();
	}

	/** The member of the uri; the core's conversations hold no members of this kind. */
	default Contact getMember(String uri) {
		return null;
	}

	/** What a request session (type 14) carries for the answer to it; null for other sessions. */
	default Attachment getAttachment() {
		return null;
	}

	/** The data of a request that the user answers from the session list. */
	class Attachment implements java.io.Serializable {
		private String data;

		public String getData() {
			return data;
		}
	}
}

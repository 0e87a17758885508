package cn.com.prinofen.core.data.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession implements java.io.Serializable {
	/** The messages of the session, oldest first */
	private final java.util.Vector messageList = new java.util.Vector();

	/** The members of the session, by URI */
	private final java.util.Hashtable memberTable = new java.util.Hashtable();

	private int type;
	private String[] participantUris;
	private String key;
	private int callId;
	private int status;
	private String targetUri;
	private ChatMessage message;
	private Attachment attachment;
	private ChatMessage lastMessage;
	private int unreadCount;
	private String lastMessageText;

	public int getType() {
		return type;
	}

	public String[] getParticipantUris() {
		return participantUris;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public int getCallId() {
		return callId;
	}

	public int getStatus() {
		return status;
	}

	public String getTargetUri() {
		return targetUri;
	}

	public ChatMessage getMessage() {
		return message;
	}

	/** What a request session (type 14) carries for the answer to it; null for other sessions. */
	public Attachment getAttachment() {
		return attachment;
	}

	/** The data of a request that the user answers from the session list. */
	public static class Attachment implements java.io.Serializable {
		private String data;

		public String getData() {
			return data;
		}
	}

	public ChatMessage getLastMessage() {
		return lastMessage;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public String getLastMessageText() {
		return lastMessageText;
	}

	public Contact getMember(String uri) {
		return (Contact) memberTable.get(uri);
	}
}

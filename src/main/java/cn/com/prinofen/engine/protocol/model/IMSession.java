package cn.com.prinofen.engine.protocol.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession implements cn.com.prinofen.core.im.model.IMSession {
	/** The messages of the session, oldest first */
	private final java.util.Vector messageList = new java.util.Vector();

	/** The members of the session, by URI */
	private final java.util.Hashtable memberTable = new java.util.Hashtable();

	private int messageCount;
	private String lastMessageText;
	private ChatMessage latestMessage;
	private int type;
	private String[] participants;
	private String sessionUri;
	private boolean marked;
	private long lastMessageTime;

	public void clearMessages() {
		messageList.removeAllElements();
	}

	public void setLastMessageText(String lastMessageText) {
		this.lastMessageText = lastMessageText;
	}

	public void setLastMessageTime(long lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public void removeMessage(int index) {
		messageList.removeElementAt(index);
	}

	public int getMessageCount() {
		return messageCount;
	}

	public String getLastMessageText() {
		return lastMessageText;
	}

	public ChatMessage getLatestMessage() {
		return latestMessage;
	}

	public int getType() {
		return type;
	}

	public String[] getParticipants() {
		return participants;
	}

	public String getSessionUri() {
		return sessionUri;
	}

	public boolean isMarked() {
		return marked;
	}

	public void clearParticipants() {
		memberTable.clear();
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public Contact getContact(String uri) {
		return (Contact) memberTable.get(uri);
	}

	public void addParticipant(String uri, Contact contact) {
		memberTable.put(uri, contact);
	}
}

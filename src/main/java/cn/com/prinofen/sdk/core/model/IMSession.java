package cn.com.prinofen.sdk.core.model;

/**
 * A conversation of the user, as the client core keeps it.
 */
public class IMSession implements java.io.Serializable {
	private ChatMessage[] messages;
	private int type;
	private int unreadCount;
	private String lastMessage;
	private long lastTime;

	public void clearMessages() {
		messages = new ChatMessage[0];
	}

	public void setMessages(ChatMessage[] messages) {
		this.messages = messages;
	}

	public ChatMessage[] getMessages() {
		return messages;
	}

	public int getType() {
		return type;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}

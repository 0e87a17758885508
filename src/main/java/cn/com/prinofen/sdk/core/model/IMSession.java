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

	public void setMessages(ChatMessage[] arg0) {
		this.messages = arg0;
	}

	public ChatMessage[] getMessages() {
		return messages;
	}

	public int getType() {
		return type;
	}

	public void setUnreadCount(int arg0) {
		this.unreadCount = arg0;
	}

	public void setLastMessage(String arg0) {
		this.lastMessage = arg0;
	}

	public void setLastTime(long arg0) {
		this.lastTime = arg0;
	}
}

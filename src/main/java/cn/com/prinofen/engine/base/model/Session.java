package cn.com.prinofen.engine.base.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class Session implements java.io.Serializable {
	private String id;
	private int type;
	private ChatMessage lastMessage;
	private String name;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public ChatMessage getLastMessage() {
		return lastMessage;
	}

	public String getName() {
		return name;
	}

	public ChatMessage findMessage(String id) {
		return lastMessage != null && id != null && id.equals(lastMessage.getId()) ? lastMessage : null;
	}
}

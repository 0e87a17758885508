package cn.com.prinofen.core.data.model;

/**
 * A message of a conversation.
 */
public class ChatMessage implements java.io.Serializable {
	private Object payload;

	public Object getPayload() {
		return payload;
	}
}

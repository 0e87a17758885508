package cn.com.prinofen.core.data.model;

/**
 * A message of a conversation (the core's cn.com.prinofen.javacore.v11.models.Message).
 */
public interface ChatMessage {

	/** What the message carries: its text, or the details of an invitation. */
	Object getPayload();
}

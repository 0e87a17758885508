package cn.com.prinofen.javacore.v11.models;

/**
 * One event of a conversation, queued by Conversation.addMessageEvent and drained by
 * getMessageEvents: the event type (0 a new message, 2 and 4 member changes, 3 a state change)
 * and the message or object it concerns.
 */
public class MessageEvent {
	private final int m_type;
	private final Object m_message;

	public MessageEvent(int type, Object message) {
		m_type = type;
		m_message = message;
	}
}

package cn.com.prinofen.core.engine.data;

/**
 * A message of a conversation.
 */
public class ChatMessage implements java.io.Serializable {
	private MailInfo mailInfo;

	public MailInfo getMailInfo() {
		return mailInfo;
	}
}

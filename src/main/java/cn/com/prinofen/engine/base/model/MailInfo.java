package cn.com.prinofen.engine.base.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class MailInfo implements java.io.Serializable {
	private String sender;
	private String subject;

	public String getSender() {
		return sender;
	}

	public String getSubject() {
		return subject;
	}
}

package cn.com.prinofen.engine.base.model;

/**
 * A message of a conversation.
 */
public class ChatMessage implements java.io.Serializable {
	private Object content;
	private int contentType;
	private MailInfo mailInfo;
	private String id;
	private int status;
	private String fileUrl;

	public Object getContent() {
		return content;
	}

	public int getContentType() {
		return contentType;
	}

	public MailInfo getMailInfo() {
		return mailInfo;
	}

	public String getId() {
		return id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Where the message's uploaded file can be fetched. */
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}

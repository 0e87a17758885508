package cn.com.prinofen.core.engine.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class MailInfo implements java.io.Serializable {
	private long id;
	private long receiveTime;
	private String from;
	private String title;
	private String time;
	private String summary;
	private String uri;

	public long getId() {
		return id;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTitle() {
		return title;
	}

	/** The time of the mail as shown in the list. */
	public String getTime() {
		return time;
	}

	public String getSummary() {
		return summary;
	}

	public String getUri() {
		return uri;
	}
}

package cn.com.prinofen.core.engine.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class MailInfo implements java.io.Serializable {
	private String id;
	private long receiveTime;
	private String from;
	private String title;
	private long time;
	private String summary;
	private String uri;

	public String getId() {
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

	public long getTime() {
		return time;
	}

	public String getSummary() {
		return summary;
	}

	public String getUri() {
		return uri;
	}
}

package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class SmsBibleMessage implements java.io.Serializable {
	private String id;
	private String content;
	private String number;
	private final SmsBibleTab tab;

	/** A message of the tab (for the favourites, a fresh tab). */
	public SmsBibleMessage(SmsBibleTab tab) {
		this.tab = tab;
	}

	public String getId() {
		return id;
	}

	/** The text of the message: its content. */
	public String getText() {
		return content;
	}

	public String getContent() {
		return content;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

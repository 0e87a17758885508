package cn.com.prinofen.core.client.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class SmsBibleMessage implements java.io.Serializable {
	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}

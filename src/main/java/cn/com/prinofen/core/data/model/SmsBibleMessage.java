package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class SmsBibleMessage implements java.io.Serializable {
	private String content;
	private String number;

	public String getContent() {
		return content;
	}

	public void setNumber(String arg0) {
		this.number = arg0;
	}

	public void setContent(String arg0) {
		this.content = arg0;
	}
}

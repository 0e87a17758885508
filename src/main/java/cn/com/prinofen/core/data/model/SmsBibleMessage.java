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

	public void setNumber(String number) {
		this.number = number;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

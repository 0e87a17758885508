package cn.com.prinofen.core.data.model;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private int type;
	private String info;
	private int status;
	private String userId;
	private String name;
	private String number;
	private String sortKey;
	private String uri;

	public Contact() {
	}

	/** A contact known only by its uri, with what is known about it. */
	public Contact(String uri, String info) {
		this.uri = uri;
		this.info = info;
	}

	public String getUri() {
		return uri;
	}

	public int getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	public int getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}

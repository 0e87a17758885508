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

package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class SmsBibleTab implements java.io.Serializable {
	private int totalCount;
	private int currentPage;
	private String name;
	private final java.util.List<SmsBibleMessage> messages = new java.util.ArrayList<SmsBibleMessage>();
	private int id;

	public int getTotalCount() {
		return totalCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getName() {
		return name;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public java.util.List<SmsBibleMessage> getMessages() {
		return messages;
	}
}

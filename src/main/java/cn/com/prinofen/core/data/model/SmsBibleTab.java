package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class SmsBibleTab implements java.io.Serializable {
	private int totalCount;
	private int currentPage;
	private String name;
	private ChatMessage[] messages;
	private int id;

	public int getTotalCount() {
		return totalCount;
	}

	public void setId(int arg0) {
		this.id = arg0;
	}

	public void setName(String arg0) {
		this.name = arg0;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getName() {
		return name;
	}

	public void setCurrentPage(int arg0) {
		this.currentPage = arg0;
	}

	public ChatMessage[] getMessages() {
		return messages;
	}
}

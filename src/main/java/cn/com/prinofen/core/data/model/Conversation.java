package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class Conversation implements java.io.Serializable {
	private String id;

	public String getId() {
		return id;
	}
}

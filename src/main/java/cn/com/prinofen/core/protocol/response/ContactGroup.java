package cn.com.prinofen.core.protocol.response;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactGroup implements java.io.Serializable {
	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}

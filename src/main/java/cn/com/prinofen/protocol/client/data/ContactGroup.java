package cn.com.prinofen.protocol.client.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactGroup implements java.io.Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

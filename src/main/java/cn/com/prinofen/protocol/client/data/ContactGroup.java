package cn.com.prinofen.protocol.client.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactGroup implements java.io.Serializable {
	private Object id;
	private String name;

	public Object getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

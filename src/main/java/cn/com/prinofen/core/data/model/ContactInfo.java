package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactInfo implements java.io.Serializable {
	private String userId;

	public String getUserId() {
		return userId;
	}
}

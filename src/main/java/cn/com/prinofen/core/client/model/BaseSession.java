package cn.com.prinofen.core.client.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BaseSession implements java.io.Serializable {
	private String id;

	public String getId() {
		return id;
	}
}

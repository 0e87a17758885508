package cn.com.prinofen.engine.protocol.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BaseSession implements java.io.Serializable {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class RandomPasswordInfo implements java.io.Serializable {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

package cn.com.prinofen.engine.base.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class AccountInfo implements java.io.Serializable {
	private boolean active;
	private String notice;

	public boolean isActive() {
		return active;
	}

	public String getNotice() {
		return notice;
	}
}

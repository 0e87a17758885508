package cn.com.prinofen.core.model.contact;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private boolean blocked;
	private String displayName;

	public boolean isBlocked() {
		return blocked;
	}

	public String getDisplayName() {
		return displayName;
	}
}

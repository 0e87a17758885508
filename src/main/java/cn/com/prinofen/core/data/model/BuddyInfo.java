package cn.com.prinofen.core.data.model;

/**
 * A data element of the client core, with the members its screens use.
 */
public class BuddyInfo implements java.io.Serializable {
	private boolean prinofenUser;

	public BuddyInfo(boolean prinofenUser) {
		this.prinofenUser = prinofenUser;
	}

	public boolean isPrinofenUser() {
		return prinofenUser;
	}
}

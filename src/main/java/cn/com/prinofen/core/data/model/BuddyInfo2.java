package cn.com.prinofen.core.data.model;

/**
 * The user's own buddy state as the client core keeps it (DataService.update): a state code
 * and what goes with it.
 */
public class BuddyInfo2 implements java.io.Serializable {
	private final int state;
	private final String info;

	public BuddyInfo2(int state, String info) {
		this.state = state;
		this.info = info;
	}
}

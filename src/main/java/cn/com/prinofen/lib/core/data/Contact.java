package cn.com.prinofen.lib.core.data;

/**
 * A contact picked as a target of a message: its user id and the name its chip shows.
 */
public class Contact implements java.io.Serializable {
	private String userId;
	private String name;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}
}

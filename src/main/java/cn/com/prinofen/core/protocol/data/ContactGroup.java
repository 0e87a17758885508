package cn.com.prinofen.core.protocol.data;

/**
 * A data element of the client core, with the members its screens use.
 */
public class ContactGroup implements java.io.Serializable {
	private String groupName;
	private String groupId;

	public String getGroupName() {
		return groupName;
	}

	public String getGroupId() {
		return groupId;
	}
}

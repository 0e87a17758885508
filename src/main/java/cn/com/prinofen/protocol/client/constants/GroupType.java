package cn.com.prinofen.protocol.client.constants;

/**
 * A data element of the client core, with the members its screens use.
 */
public class GroupType implements java.io.Serializable {
	public static final int VIRTUAL_GROUP_ID = 1;
	public static final int SYSTEM_GROUP_ID = 2;
	public static final int RESERVED_GROUP_ID = 3;
}

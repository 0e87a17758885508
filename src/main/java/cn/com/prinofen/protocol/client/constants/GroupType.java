package cn.com.prinofen.protocol.client.constants;

import cn.com.prinofen.javacore.v11.common.Constants;

/**
 * The ids of the groups that the contact list makes itself, beside the user's own groups: the
 * same special ids the core gives them.
 */
public class GroupType {

	/** The recently contacted, a group that holds no contacts of its own */
	public static final String VIRTUAL_GROUP_ID = Constants.GROUP_RECENTLY;

	/** The blacklist */
	public static final String SYSTEM_GROUP_ID = Constants.GROUP_BLACKLIST;

	/** The mobile contacts who are not users yet */
	public static final String RESERVED_GROUP_ID = Constants.GROUP_CHAT_ID;
}

/*
 * Holds the table names, column keys and identity codes shared by the group storage code.
 */
package com.obvalin.sdk.imps.pgroup;

import com.obvalin.sdk.imps.bop.contract.BaseContract;

/**
 * PGroup群信息表单设计
 */
public class GroupContract {

	public static final String GROUP_DIRECTORY = "pgroup";
	public static final String GROUP_MEMBER_DIRECTORY = "group_member";

	/**
	 * Codes 1 to 5 are stored as plain ints in the identity column, and nothing in the store
	 * checks that a value is one of them.
	 */
	public static final class Identity {
		/**
		 * 超级管理员
		 */
		public static final int SUPERADMIN = 1;

		public static final int ADMIN = 2;

		public static final int MEMBER = 3;

		public static final int APPLYER = 4;

		//申请已被拒绝
		public static final int REFUSED_APPLYER = 5;
	}
	
	
	/**
	 * 群名片目录的字段
	 */
	public interface GroupColumns extends BaseContract.BaseColumns {
		/**
		 * The owner_id column that PGGroupDataStore filters on is written there as a literal and
		 * is not declared here.
		 */
		public static final String NAME = "name";
		
		/**
		 * 群类型
		 */
		public static final String GROUP_TYPE = "group_type";
		
		/**
		 * 群Id
		 */
		public static final String GROUP_ID = "group_id";
		
		/**
		 * 群成员自己的昵称
		 */
		public static final String USER_NICKNAME = "user_nickname";
		
		public static final String CONFIG = "config";

		/**
		 * 群成员身份信息
		 */
		public static final String IDENTITY = "identity";
	}

	/**
	 * Reuses the identity, user_nickname and group_id key strings of GroupColumns, so both tables
	 * share those column names.
	 */
	public interface GroupMemberColumns extends BaseContract.BaseColumns {

		/**
		 * 群成员身份信息
		 */
		public static final String IDENTITY = "identity";
		
		/**
		 * 群成员名称
		 */
		public static final String USER_NICKNAME = "user_nickname";
		
		/**
		 * 群成员所在的群
		 */
		public static final String GROUP_ID = "group_id";

		/**
		 * 群成员用户id
		 */
		public static final String USER_ID = "user_id";
	}

}

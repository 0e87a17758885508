/*
 * Names the system notification table and its columns, which SystemNotifyDataStore uses for every
 * query, update and insert.
 */
package com.obvalin.sdk.imps.notify;

import com.obvalin.sdk.imps.bop.contract.BaseContract;

public class SystemNotifyContract {
	
	public static final String SYSTEM_NOTIFY_TABLE = "systemNotifyTable";
	
	public interface SystemNotifyColumns extends BaseContract.BaseColumns
	{
		/**
		 * Together with the owner_id column, msg_id identifies a single notification row in the
		 * data store's lookups and updates.
		 */
		public static final String MSG_ID = "msg_id";

		/* 消息类型 1:纯文本 2:带Url的纯文本 3:图文消息 */
		public static final String MSG_TYPE = "msg_type";
		
		/* 消息体 */
		public static final String MSG_BODY = "msg_body";
		
		/* 标题 */
		public static final String TITLE = "title";
		
		/* 发送时间 */
		public static final String SEND_DATE = "send_date";
		
		/* 该消息的发送人 */
		public static final String FROM_USER_ID = "from_user_id";
		
		/* 阅读状态 */
		public static final String READ_STATUS = "read_status";

	}

}

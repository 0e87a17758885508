/*
 * Static helpers around message storage: parsing a key|value;key|value mapping string, taking a
 * file extension, and updating rows of the message and rich-text message tables through the
 * ContentResolver. Rows are chosen by msg_id, _id, conversation_id or file_md5, and receive
 * statuses are written as the fixed numbers 2, 3 or 6.
 */
package cn.com.prinofen.cloudfile;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.prinofen.store.ProviderUris;

public class MessageDbUtils {
	/**
	 * 在形如 key|value;key|value 的映射串中查找键对应的值，找不到时返回原映射串
	 */
	public static String lookupMappedValue(String keyValue, String typeRenameMap) {

		// An empty key or map returns the map unchanged.
		if (TextUtils.isEmpty(keyValue) || TextUtils.isEmpty(typeRenameMap)) {
			return typeRenameMap;
		}
		// 对属性进行切割并做质空处理
		String[] keyValueGroup = typeRenameMap.trim().split(";");
		if (keyValueGroup != null) {

			// Example: key "xls" with map "doc|word;xls|excel" returns "excel", while key "pdf"
			// returns the whole map. Entries without exactly one "|" (such as "a|b|c") never
			// match, and only the whole string is trimmed, so a space after ";" keeps the next key
			// from matching.
			for (String group : keyValueGroup) {
				String[] keyValueMapper = group.split("\\|");
				if (keyValueMapper != null && keyValueMapper.length == 2
						&& keyValue.equals(keyValueMapper[0])) {
					return keyValueMapper[1];
				}
			}
		}
		return typeRenameMap;
	}
	/**
	 * 获取文件扩展名称
	 */
	public static  String getFileExtension(String fileName) {
		if (fileName == null) {
			return null;
		}

		String extension = "";
		// Uses the last dot: "a.tar.gz" gives "gz", "readme" gives "" and "file." gives "".
		int i = fileName.lastIndexOf(".");
		if (i >= 0) {
			extension = fileName.substring(i + 1);
		}
		return extension;
	}
	/**
	 * Returns the _id of the first row with this msg_id, or -1 when none matches or the query
	 * fails; the early return still runs the finally block that closes the cursor.
	 */
	public static int findRowIdByMsgId(Context ctx, String msgId) {
		Cursor cs = null;
		int rowId = -1;
		try {
			cs = ctx.getContentResolver().query(ProviderUris.messageUri,
					new String[] { "_id" },
					"msg_id" + "=?",
					new String[] { msgId }, null);
			if (cs != null && cs.moveToFirst()) {
				rowId = cs.getInt(cs
						.getColumnIndex("_id"));
				return rowId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return rowId;
	}

	

	public static void setConversationReceiveStatus(Context ctx,
			boolean isSuccess, String conversationUri) {
		ContentValues val = new ContentValues();
		// Success writes receive_status 2 and failure 3, on every rich-text message row of the
		// conversation.
		if (isSuccess) {
			val.put("receive_status",
					2);
		} else {
			val.put("receive_status",
					3);
		}
		ctx.getContentResolver().update(ProviderUris.richTextMessageUri, val,
				"conversation_id" + "=? ",
				new String[] { conversationUri });
	}

	public static void markConversationReceiveFailed(Context ctx,
			String conversationId) {
		ContentValues val = new ContentValues();
		val.put("receive_status",
				6);
		ctx.getContentResolver().update(ProviderUris.richTextMessageUri, val,
				"conversation_id" + "=? ",
				new String[] { conversationId });
	}

	/**
	 * Writes the same 2/3 statuses as setConversationReceiveStatus but selects rows by file MD5.
	 */
	public static void setReceiveStatusByMd5(Context ctx, boolean isSuccess,
			String fileMd5) {
		ContentValues val = new ContentValues();
		if (isSuccess) {
			val.put("receive_status",
					2);
		} else {
			val.put("receive_status",
					3);
		}
		ctx.getContentResolver().update(ProviderUris.richTextMessageUri, val,
				"file_md5" + "=? ",
				new String[] { fileMd5 });
	}

	public static void updateSendStatusById(Context ctx, int sendStatus,
			long rowId) {
		ContentValues val = new ContentValues();
		val.put("send_status", sendStatus);
		ctx.getContentResolver().update(ProviderUris.messageUri, val,
				"_id" + "=? ",
				new String[] { String.valueOf(rowId) });
	}

	public static void updateContentById(Context ctx, long rowId,
			String content) {
		ContentValues val = new ContentValues();
		val.put("content", content);
		// The row id is appended to the message URI, so no selection is passed.
		ctx.getContentResolver().update(
				ContentUris.withAppendedId(ProviderUris.messageUri, rowId), val, null,
				null);
	}
}

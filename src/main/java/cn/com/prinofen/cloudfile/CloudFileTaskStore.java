/*
 * Persists file-transfer task rows for group file sharing through a ContentResolver at
 * ProviderUris.groupFileTransUri and reads them back as TransferRecord objects. Callers get the
 * single shared instance and insert a record when a task starts. They then update its status, file
 * id or raw upload-result XML by task id, and later list, count, look up or delete rows. The
 * upload-result XML is stored verbatim and only parsed into an Upload1Result by findUploadResult.
 * resetInterruptedTransfers rewrites in-progress upload and download statuses to 3 in bulk.
 */
package cn.com.prinofen.cloudfile;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.bean.Upload1Result;
import cn.com.prinofen.store.ProviderUris;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CloudFileTaskStore<T> {

	private ContentResolver resolver;
	private Uri transferUri;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed store to
	 * other threads.
	 */
	private static volatile CloudFileTaskStore instance;

	private CloudFileTaskStore(Context context) {
		super();
		this.resolver = context.getContentResolver();
		transferUri = ProviderUris.groupFileTransUri;
	}

	/**
	 * The first caller's Context supplies the resolver; contexts passed on later calls are ignored
	 * once the instance exists.
	 */
	public static CloudFileTaskStore getInstance(Context context) {
		if (instance == null) {
			synchronized (CloudFileTaskStore.class) {
				if (instance == null) {
					instance = new CloudFileTaskStore(context);
				}
			}
		}

		return instance;
	}

	/**
	 * 插入一条文件传输记录
	 * 
	 * @param record
	 */
	public Uri insertRecord(TransferRecord record) {
		ContentValues values = new ContentValues();
		values.put("file_name", record.fileName);
		values.put("file_path", record.filePath);
		values.put("group_uri", record.groupUri);
		values.put("file_size",
				record.fileSize);
		values.put("task_id", record.taskId);
		values.put("file_trans_type",
				record.transType);
		values.put("update_time",
				record.updateTime);
		values.put("file_trans_status",
				record.transStatus);
		values.put("file_trans_progress",
				record.transProgress);

		// Only transfer types 0 and 1 store file_id, and only type 1 also stores file_ower; for
		// any other type both columns are left out of the insert.
		switch (record.transType) {
		case 0:
			values.put("file_id",
					record.fileId);
			break;
		case 1:
			values.put("file_id",
					record.fileId);
			values.put("file_ower",
					record.fileOwner);
			break;
		default:
			break;
		}
		// Returns the URI the provider gives for the new row.
		return resolver.insert(transferUri, values);
	}

	/**
	 * 查找某个群的文件列表
	 * 
	 * @param maxSize
	 *            未使用
	 * @param type
	 *            文件传输类型
	 * @param associatedSipUri
	 *            群的uri
	 */

	public List<TransferRecord> listRecords(int maxSize, int type,
			String associatedSipUri) {
		List<TransferRecord> list = new ArrayList<CloudFileTaskStore.TransferRecord>();
		Cursor cursor = null;
		// For type 1 the selection becomes group_uri=? and (file_trans_type=1 or
		// (file_trans_type=0 and file_trans_status=5)), so the list holds the group's type 1 rows
		// plus its type 0 rows with status 5.
		if (1 == type) {
			String exp1 = "group_uri=?";
			String exp2 = "file_trans_type=1"
					+ " or ("
					+ "file_trans_type=0"
					+ " and "
					+ "file_trans_status=5" + ")";
			String sql = exp1 + " and (" + exp2 + ")";
			cursor = resolver
					.query(transferUri, null, sql,
							new String[] { String.valueOf(associatedSipUri) },
							"_id DESC");

		
		} else {
			// For any other type, rows must match that type and the group and must not have status
			// 5; for example, type 0 lists the group's type 0 rows whose status is anything but 5.
			String exp = "file_trans_type"
					+ "=?"
					+ " and "
					+ "group_uri"
					+ "=?"
					+ " and "
					+ "file_trans_status"
					+ "<>"
					+ 5;

			// Both branches sort by _id descending, so the most recently inserted rows come first.
			cursor = resolver.query(transferUri, null, exp, new String[] {
					String.valueOf(type), associatedSipUri },
					"_id DESC");

		}
		try {
			if (cursor != null) {
				// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
				// loop adds nothing and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					TransferRecord record = new TransferRecord();
					record.fileName = cursor
							.getString(cursor
									.getColumnIndex("file_name"));
					record.filePath = cursor
							.getString(cursor
									.getColumnIndex("file_path"));
					record.fileSize = cursor
							.getLong(cursor
									.getColumnIndex("file_size"));
					record.fileOwner = cursor
							.getString(cursor
									.getColumnIndex("file_ower"));
					record.fileId = cursor
							.getString(cursor
									.getColumnIndex("file_id"));
					record.taskId = cursor.getString(cursor
							.getColumnIndex("task_id"));
					record.updateTime = cursor
							.getString(cursor
									.getColumnIndex("update_time"));
					record.transStatus = cursor.getInt(cursor
							.getColumnIndex("file_trans_status"));
					PrinofenLog.debug("slx","bean.fileTransStatus---------->"+record.transStatus);
					record.transType = cursor.getInt(cursor
							.getColumnIndex("file_trans_type"));
					record.transProgress = cursor.getLong(cursor
							.getColumnIndex("file_trans_progress"));
					list.add(record);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// An exception while reading stops the loop; rows read so far stay in the returned
			// list, and finally still closes the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * 按照id，查找对应的任务的记录
	 * 
	 * @param taskId
	 */
	public TransferRecord findByTaskId(String taskId) {
		Cursor cursor = null;
		TransferRecord record = null;
		try {
			String selection = "task_id"
					+ " = ?";

			String[] selectionArgs = { taskId };
			cursor = resolver.query(transferUri, null, selection,
					selectionArgs, "_id DESC");

			if (cursor != null) {
				cursor.moveToFirst();
				// Each row overwrites record, so with _id DESC ordering the result is the last row
				// read, the matching row with the lowest _id; null comes back when no row matches
				// or the query throws before a row is read.
				while (!cursor.isAfterLast()) {
					record = new TransferRecord();
					record.fileName = cursor
							.getString(cursor
									.getColumnIndex("file_name"));
					record.filePath = cursor
							.getString(cursor
									.getColumnIndex("file_path"));
					record.fileSize = cursor
							.getLong(cursor
									.getColumnIndex("file_size"));
					record.fileOwner = cursor
							.getString(cursor
									.getColumnIndex("file_ower"));
					record.fileId = cursor
							.getString(cursor
									.getColumnIndex("file_id"));
					record.taskId = cursor.getString(cursor
							.getColumnIndex("task_id"));
					record.updateTime = cursor
							.getString(cursor
									.getColumnIndex("update_time"));
					record.transStatus = cursor.getInt(cursor
							.getColumnIndex("file_trans_status"));
					record.transType = cursor.getInt(cursor
							.getColumnIndex("file_trans_type"));
					record.transProgress = cursor.getLong(cursor
							.getColumnIndex("file_trans_progress"));

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return record;
	}


	/**
	 * Counts the group's rows of the given type whose status is not 5, using the selection of the
	 * non-1 branch of listRecords for every type; returns 0 when the cursor is null or the query
	 * throws.
	 */
	public int countRecords(int type, String associatedSipUri) {
		int count = 0;
		Cursor cursor = null;
		String exp = "file_trans_type"
				+ "=?"
				+ " and "
				+ "group_uri"
				+ "=?"
				+ " and "
				+ "file_trans_status"
				+ "<>" + 5;
		try {
			cursor = resolver.query(transferUri, null, exp, new String[] {
					String.valueOf(type), associatedSipUri },
					"_id DESC");
			if (cursor != null) {
				count = cursor.getCount();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}


	/**
	 * 修改文件传输状态
	 * 
	 * @param taskId
	 *            任务id
	 * @param transStatus
	 *            传输状态
	 * @return 更新的条数
	 */
	public int updateStatus(String taskId, int transStatus) {
		// Passes a null date, so update_time is left unchanged and only the status is written.
		return updateStatusWithTime(taskId, null, transStatus);

	}

	/**
	 * Every row with the task id gets the new status, and the return value is the number of rows
	 * the provider reports as updated. When a date is given, update_time is written as the
	 * 14-digit yyyyMMddHHmmss string from formatTime.
	 */
	public int updateStatusWithTime(String taskId, Date date, int transStatus) {
		ContentValues values = new ContentValues();
		values.put("file_trans_status",
				transStatus);
		if (date != null)
			values.put("update_time",
					formatTime(date));
		return resolver.update(transferUri, values,
				"task_id" + "=? ",
				new String[] { taskId });
	}

	public int updateStatusAndFileId(String taskId, Date date, int transStatus,
			String fileId) {
		ContentValues values = new ContentValues();
		values.put("file_trans_status",
				transStatus);
		// fileId is written as given, null included, on every row for the task.
		values.put("file_id", fileId);
		if (date != null)
			values.put("update_time",
					formatTime(date));
		return resolver.update(transferUri, values,
				"task_id" + "=? ",
				new String[] { taskId });
	}

	private String formatTime(Date date) {
		if (date == null)
			return null;
		// A new SimpleDateFormat per call means no formatter state is shared between calls; it
		// formats in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(date);
	}

	/**
	 * 通过taskId删除对应的记录
	 * 
	 * @param taskId
	 */
	public void deleteByTaskId(String taskId) {

		// Removes every row with this task id; the deleted count from the provider is discarded.
		resolver.delete(transferUri,
				"task_id" + "=? ",
				new String[] { taskId });
	}

	/**
	 * 保存上传结果
	 * 
	 * @param taskId
	 * @param uploadResultXml
	 */
	public void updateUploadResult(String taskId, String uploadResultXml) {
		ContentValues values = new ContentValues();
		// The XML is stored unparsed; findUploadResult parses it when it is read back.
		values.put("file_upload_result",
				uploadResultXml);
		resolver.update(transferUri, values,
				"task_id" + "=? ",
				new String[] { taskId });
	}

	/**
	 * 查找上传结果
	 * 
	 * @param taskId
	 */
	public Upload1Result findUploadResult(String taskId) {
		Cursor cursor = null;
		String uploadResultXml = null;
		try {
			cursor = resolver.query(
					transferUri,
					new String[] { "file_upload_result" },
					"task_id" + "=? ",
					new String[] { taskId }, null);
			if (cursor != null) {
				// Only the first matching row is read; null is returned when there is no row, the
				// column is null or the query throws.
				if (cursor.moveToFirst()) {
					uploadResultXml = cursor.getString(cursor
							.getColumnIndex("file_upload_result"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uploadResultXml == null ? null
				: parseUploadResult(uploadResultXml);
	}

	/**
	 * Marks interrupted uploads and downloads as status 3 so no row stays in a running state after
	 * the process restarts; the two updates run one after the other and do not depend on each
	 * other.
	 */
	public void resetInterruptedTransfers() {
		PrinofenLog.debug("whb", "进程重起后，将传输中或暂停中的文件置为失败！");
		markFailedUploads();
		markFailedDownloads();
	}

	public void markFailedUploads() {
		ContentValues values = new ContentValues();
		values.put("file_trans_status",
				3);
		// Type 0 rows with status 2 or 4 become status 3; the arguments bind in order to the two
		// status placeholders and then to the type.
		resolver.update(transferUri, values,
				"("
						+ "file_trans_status"
						+ "=?"
						+ " or "
						+ "file_trans_status"
						+ "=?)"
						+ " and "
						+ "file_trans_type"
						+ "=?"
						, new String[] {
						"2",
						"4",
						"0" });
	}

	public void markFailedDownloads() {
		ContentValues values = new ContentValues();
		values.put("file_trans_status",
				3);

		// Type 1 rows with status 1 or 4 become status 3, the same pattern as markFailedUploads
		// with different status values.
		resolver.update(transferUri, values,
				"("
						+ "file_trans_status"
						+ "=?"
						+ " or "
						+ "file_trans_status"
						+ "=?)"
						+ " and "
						+ "file_trans_type"
						+ "=?",
						new String[] { "1",
								"4",
								"1" });
	}

	/**
	 * 解析上传结果XML
	 * 
	 * @param resultXml
	 */

	private Upload1Result parseUploadResult(String resultXml) {
		Upload1Result result = null;

		try {

			// The string is encoded to UTF-8 bytes and the parser is given the same encoding, so
			// non-ASCII names survive the round trip.
			ByteArrayInputStream inStream = new ByteArrayInputStream(
					resultXml.getBytes("UTF-8"));

			// 得到一个Pull解析器  
			XmlPullParser parser = Xml.newPullParser();
			// 指定要解析的结果文件，Reader
			parser.setInput(inStream, "UTF-8");

			int evetType = parser.getEventType();
			// 解析到文档结束，中断解析
			while (evetType != XmlPullParser.END_DOCUMENT) {
				// 判断解析事件
				switch (evetType) {
				case XmlPullParser.START_DOCUMENT:
					// 文档开始
					break;
				case XmlPullParser.START_TAG:
					// 节点开始，通过parser.getName()判断是哪个开始节点
					String name = parser.getName();
					// An uploadResult start tag creates the result object, and the child tags
					// below fill its fields from their text; a second uploadResult tag would
					// replace the object built so far.
					if (name.equals("uploadResult")) {
						result = new Upload1Result();
					} else if (name.equals("uploadTaskID")) {
						// nextText reads the element's text and moves to its end tag, so the
						// following next() continues after this element.
						result.uploadTaskId = parser.nextText();
					} else if (name.equals("redirectionUrl")) {
						// 重定向地址
						result.uploadUrl = parser.nextText();
					} else if (name.equals("contentID")) {
						result.contentId = parser.nextText();
					} else if (name.equals("contentName")) {
						result.contentName = parser.nextText();
					} else if (name.equals("isNeedUpload")) {
						result.needUpload = parser.nextText();
					} else if (name.equals("fileEtag")) {
						result.fileEtag = parser.nextText();
					} else if (name.equals("fileVersion")) {
						result.fileVersion = parser.nextText();
					}

					break;
				default:
					break;
				}

				// 如果下一个事件存在，则继续解析
				evetType = parser.next();
			}

		} catch (Exception e) {
			// Any exception stops parsing, and whatever result was built so far is returned,
			// possibly null or partly filled.
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Mutable row holder shared by insertRecord and the query methods; each column maps to the
	 * field of the same meaning, with file_ower filling fileOwner.
	 */
	public static class TransferRecord {

		public int priority;//优先级字段
		public String groupUri;
		public String fileName;
		public String filePath;
		/**
		 * Boxed Long, so a size can be absent on a hand-built record; the query methods always
		 * fill it via getLong.
		 */
		public Long fileSize;
		public String fileOwner;
		public String fileId;// share file id
		public String taskId;
		public int transStatus;
		/**
		 * Stays 0 for records made with the no-argument constructor until set.
		 */
		public long transProgress = 0;

		// 文件传输类型
		public int transType;

		/**
		 * fileMessageId is stored in fileId; fileOwner and updateTime stay null.
		 */
		public TransferRecord(int priority, String groupUri, String fileName,
				String filePath, Long fileSize, String taskId,
				String fileMessageId, int transStatus, long transProgress,
				int transType) {
			super();
			this.priority = priority;
			this.groupUri = groupUri;
			this.fileName = fileName;
			this.filePath = filePath;
			this.fileSize = fileSize;
			this.taskId = taskId;
			this.fileId = fileMessageId;
			this.transStatus = transStatus;
			this.transProgress = transProgress;
			this.transType = transType;
		}

		public TransferRecord() {
			super();
		}

		public TransferRecord(String groupUri, String fileName,
				String filePath, Long fileSize, String taskId, int transStatus,
				long transProgress, int transType) {
			super();
			this.groupUri = groupUri;
			this.fileName = fileName;
			this.filePath = filePath;
			this.fileSize = fileSize;
			this.taskId = taskId;
			this.transStatus = transStatus;
			this.transProgress = transProgress;
			this.transType = transType;
		}

		/**
		 * Same as the previous constructor but also sets fileId from fileMessageId.
		 */
		public TransferRecord(String groupUri, String fileName,
				String filePath, Long fileSize, String fileMessageId,
				String taskId, int transStatus, long transProgress, int transType) {
			super();
			this.groupUri = groupUri;
			this.fileName = fileName;
			this.filePath = filePath;
			this.fileSize = fileSize;
			this.fileId = fileMessageId;
			this.taskId = taskId;
			this.transStatus = transStatus;
			this.transProgress = transProgress;
			this.transType = transType;
		}

		/**
		 * insertRecord stores it as given, while the update methods write it in formatTime's
		 * yyyyMMddHHmmss form.
		 */
		public String updateTime;
	}
}

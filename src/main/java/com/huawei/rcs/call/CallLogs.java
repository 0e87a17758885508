/*
 * Keeps the phone's call log in step with a companion rich-call table, where video calls are
 * recorded. insertCallLogRecord writes voice types 1–3 as they are. It writes video types 4–6 as
 * 1–3 in the system log and adds a rich row that keeps the real type under the system row id. The
 * read methods load that id-to-type map through getRichCallLogTypes and let it override the system
 * type. The delete methods remove matching rows from both tables. createInstance must run once
 * before getInstance returns anything other than null.
 */
package com.huawei.rcs.call;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CallLogs {
	/**
	 * Voice types 1–3 are the same values the system call log uses; video types 4–6 are stored
	 * only in the rich table's type column.
	 */
	public static final int CALLLOG_TYPE_VOICE_INCOMING = 1;
	public static final int CALLLOG_TYPE_VOICE_OUTGONG = 2;
	public static final int CALLLOG_TYPE_VOICE_MISSING = 3;
	public static final int CALLLOG_TYPE_VIDEO_INCOMING = 4;
	public static final int CALLLOG_TYPE_VIDEO_OUTGONG = 5;
	public static final int CALLLOG_TYPE_VIDEO_MISSING = 6;
	private static final int CALLLOG_TYPE_DELETE_INCOMING = 1;
	private static final int CALLLOG_TYPE_DELETE_OUTGOING = 2;
	private static final int CALLLOG_TYPE_DELETE_MISSED = 3;
	/**
	 * Logger tag shared by every message from this class.
	 */
	static final String TAG = "V2OIP";
	private Logger logger;
	private static CallLogs instance = null;
	private Context ctx;

	/**
	 * Only the first call creates the singleton; later calls keep the first context and ignore
	 * their argument.
	 */
	public static synchronized void createInstance(Context context) {
		if (instance == null)
			instance = new CallLogs(context);
	}

	public static CallLogs getInstance() {
		return instance;
	}

	private CallLogs(Context context) {
		this.logger = Logger.getLogger(TAG);

		this.ctx = context;
	}

	/**
	 * Clears both the system log and the rich table; an exception on either is only logged, so the
	 * first delete may stay done while the second fails.
	 */
	public void deleteAllCalllogs() {
		try {
			this.ctx.getContentResolver()
					.delete(android.provider.CallLog.Calls.CONTENT_URI, null, null);

			this.ctx.getContentResolver().delete(
					RichCalllogData.CONTENT_URI, null, null);
		} catch (Exception ex) {
			this.logger.error("CallLogs deleteAllCalllogs: "
					+ ex.getMessage());
		}
	}

	/**
	 * The same id works in both tables because insertCallLogRecord stores the system row's _id as
	 * the rich row's calls_id.
	 */
	public void deleteCalllog(String calllogId) {
		try {
			ContentResolver contentResolver = this.ctx
					.getContentResolver();

			contentResolver.delete(
					android.provider.CallLog.Calls.CONTENT_URI, "_id=?",
					new String[] { calllogId });

			contentResolver.delete(
					RichCalllogData.CONTENT_URI, "calls_id=?",
					new String[] { calllogId });

		} catch (Exception ex) {
			this.logger.error("CallLogs deleteCalllog", ex);
		}
	}

	/**
	 * Deletes only rows whose stored number equals the argument exactly; deleteAllCalllogByContact
	 * also removes rows with a longer or shorter suffix form of the number.
	 */
	public void deleteCalllogByContact(String number) {
		try {
			ContentResolver contentResolver = this.ctx
					.getContentResolver();

			contentResolver.delete(android.provider.CallLog.Calls.CONTENT_URI,
					"number=?", new String[] { number });

			contentResolver.delete(
					RichCalllogData.CONTENT_URI, "contact_number=?",
					new String[] { number });

		} catch (Exception ex) {
			this.logger.error("CallLogs deleteCalllogByContact", ex);
		}
	}

	public void deleteAllCalllogByContact(String number) {
		Cursor cursor = null;

		try {
			cursor = this.ctx.getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI, null, null, null,
					"date DESC");

			if ((cursor != null) && (cursor.moveToFirst())) {
				do {
					String currentNumber = cursor.getString(cursor
							.getColumnIndexOrThrow("number"));

					// Suffix match in either direction, so "12345" and "0012345" are treated as
					// the same contact; every system and rich row with the matched stored number
					// is then deleted.
					if ((currentNumber.endsWith(number))
							|| (number.endsWith(currentNumber))) {
						this.ctx.getContentResolver().delete(
								android.provider.CallLog.Calls.CONTENT_URI, "number=?",
								new String[] { currentNumber });

						this.ctx.getContentResolver().delete(
								RichCalllogData.CONTENT_URI,
								"contact_number=?",
								new String[] { currentNumber });
					}

				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			this.logger
					.error("Call CallLogs deleteAllCalllogByContact: deleteAllCalllogByContact get Exception",
							ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Deletes one direction of calls for a number: type 1 maps to system type 1 and rich type 4, 2
	 * to 2 and 5, and 3 to 3 and 6. Any other type, or an empty contact, does nothing.
	 */
	public void deleteCalllogByNumberAndType(String contact, int type) {
		if (!TextUtils.isEmpty(contact)) {
			String dg;
			String dRichG;

			switch (type) {
			case 1:
				dg = String.valueOf(1);
				dRichG = String.valueOf(4);

				break;
			case 2:
				dg = String.valueOf(2);
				dRichG = String.valueOf(5);

				break;
			case 3:
				dg = String.valueOf(3);
				dRichG = String.valueOf(6);

				break;
			default:
				return;
			}

			String dialSelections = "number=? and type = " + dg;

			String richSelections = "contact_number=? and type = "
					+ dRichG;
			this.logger
					.debug("CallLogs deleteCalllogByNumberAndType systemWhere:"
							+ dialSelections + " rcsWhere:" + richSelections);
			try {
				ContentResolver contentResolver = this.ctx
						.getContentResolver();

				contentResolver
						.delete(android.provider.CallLog.Calls.CONTENT_URI,
								dialSelections,
								new String[] { contact });

				contentResolver.delete(
						RichCalllogData.CONTENT_URI,
						richSelections, new String[] { contact });

			} catch (Exception ex) {
				this.logger.error(
						"CallLogs deleteCalllogByNumberAndType", ex);
			}
		}
	}

	/**
	 * A max of -1 turns off the group limit in fillCallLogsFromCursor, so one summary is returned
	 * per distinct number.
	 */
	public List<CallLogUISummary> getAllCallLogs() {
		return getAllCallLogsGroupByContact(-1);
	}

	/**
	 * Rows come newest first, so the order of the summaries follows each group's first, most
	 * recent call. Errors are logged and give an empty or partial list.
	 */
	public List<CallLogUISummary> getAllCallLogsGroupByContact(
			int max) {
		Cursor cursor = null;
		List callLogs = new ArrayList();
		try {
			cursor = this.ctx.getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI, null, null, null,
					"date DESC");

			fillCallLogsFromCursor(callLogs, cursor, max);
		} catch (Exception ex) {
			this.logger
					.error("Call CallLogs getAllCallLogsGroupByContact: getAllCallLogs get Exception",
							ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return callLogs;
	}

	/**
	 * Returns one CallLog per row without grouping. A type of 0 means no type filter, and a max of
	 * 1 or more is appended to the sort order, so 20 gives "date DESC LIMIT 20".
	 */
	public List<CallLog> getAllCallLogsList(int type, int max) {
		Cursor cursor = null;
		List callLogs = new ArrayList();
		String selections = null;

		if (type != 0) {
			selections = "type = '" + String.valueOf(type) + "'";
		}

		String sortOrder = "date DESC";

		if (max >= 1) {
			sortOrder = sortOrder + " LIMIT " + max;
		}
		try {
			cursor = this.ctx.getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI, null, selections, null,
					sortOrder);

			fillCallLogsFromCursor(callLogs, cursor);
		} catch (Exception ex) {
			this.logger
					.error("Call CallLogs getAllCallLogsList: getAllCallLogs get Exception",
							ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return callLogs;
	}

	/**
	 * Like getAllCallLogsGroupByContact, but filters system rows by type first; since video calls
	 * are stored with types 1–3, passing 4–6 matches no system rows.
	 */
	public List<CallLogUISummary> getCallLogsByType(int type,
			int max) {
		Cursor cursor = null;
		List callLogs = new ArrayList();

		String selections = null;

		if (type != 0) {
			selections = "type = '" + String.valueOf(type) + "'";
		}
		try {
			cursor = this.ctx.getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI, null, selections, null,
					"date DESC");

			fillCallLogsFromCursor(callLogs, cursor, max);
		} catch (Exception ex) {
			this.logger
					.error("Call CallLogs getCallLogsByType: getCallLogsByType get Exception",
							ex);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return callLogs;
	}

	public String getLastOutGoingCallNumber() {
		return android.provider.CallLog.Calls.getLastOutgoingCall(this.ctx);
	}

	/**
	 * Numbers are matched by suffix with LIKE "%"+number, and a rich-table type replaces the
	 * system type for the same _id. After the cursor is closed, the same rows are marked as no
	 * longer new.
	 */
	public List<CallLogUIDetail> getCallLogDetailByNumber(
			String number) {
		Cursor cursor = null;
		List callLogsDetails = new ArrayList();

		HashMap richCallLogsType = getRichCallLogTypes();

		String selectionClause = "number LIKE ?";
		try {
			cursor = this.ctx.getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI, null,
					selectionClause, new String[] { "%" + number }, "date DESC");

			if ((cursor != null) && (cursor.moveToFirst()))
				do {
					String contactId = cursor.getString(cursor
							.getColumnIndexOrThrow("_id"));

					String callTime = cursor.getString(cursor
							.getColumnIndexOrThrow("date"));

					String typeString = cursor.getString(cursor
							.getColumnIndexOrThrow("type"));

					String duration = cursor.getString(cursor
							.getColumnIndexOrThrow("duration"));

					if (richCallLogsType.get(contactId) != null) {
						typeString = richCallLogsType.get(
								contactId).toString();
					}
					callLogsDetails.add(new CallLogUIDetail(contactId,
							callTime, typeString, duration));
				} while (cursor.moveToNext());
		} catch (Exception ex) {
			this.logger
					.error("Call CallLogs getCallLogDetailByNumber: getCallLogDetailByNumber get Exception",
							ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		updateCallLogRecordStatus(number);

		return callLogsDetails;
	}

	/**
	 * Groups rows by number into CallLoProcessor entries in cursor order. A row is merged through
	 * increaseTimes into the first existing entry whose equals accepts its number; if none does,
	 * helperCnt reaches actualCnt and a new entry is made. With max 2 and rows A, B, A, the loop
	 * stops once B creates the second group, so the later A row is never merged.
	 */
	private void fillCallLogsFromCursor(List<CallLogUISummary> callLogs,
			Cursor cr, int max) {
		HashMap richCallLogsType = getRichCallLogTypes();

		if (cr == null) {
			return;
		}

		int count = cr.getCount();

		if (count == 0) {
			return;
		}
		// Sized to the row count, because each row can start a new group at most once.
		CallLoProcessor[] callLogHelper = new CallLoProcessor[count];
		int actualCnt = 0;
		for (int i = 0; i < count; i++) {
			cr.moveToPosition(i);

			String contact = cr.getString(cr
					.getColumnIndexOrThrow("number"));

			String contactName = cr.getString(cr
					.getColumnIndexOrThrow("name"));

			String callTime = cr.getString(cr
					.getColumnIndexOrThrow("date"));

			Integer type = Integer.valueOf(cr.getInt(cr
					.getColumnIndexOrThrow("type")));

			String special = cr.getString(cr
					.getColumnIndexOrThrow("new"));

			String duration = cr.getString(cr
					.getColumnIndexOrThrow("duration"));

			String contactId = cr.getString(cr
					.getColumnIndexOrThrow("_id"));

			if (actualCnt == 0) {
				callLogHelper[0] = new CallLoProcessor(contactId, contactName,
						contact, callTime, type, special, duration,
						richCallLogsType);

				actualCnt++;
			} else {
				int helperCnt = 0;
				for (helperCnt = 0; helperCnt < actualCnt; helperCnt++) {
					if (callLogHelper[helperCnt].equals(contact))
					{
						callLogHelper[helperCnt].increaseTimes(contactId, callTime,
								type, special, duration);

						break;
					}
				}
				if (helperCnt == actualCnt) {
					callLogHelper[actualCnt] = new CallLoProcessor(
							contactId, contactName, contact, callTime,
							type, special, duration,
							richCallLogsType);

					actualCnt++;
				}
			}
			// The max limit counts groups, not rows; a max of 0 or less never stops the loop
			// early.
			if ((max > 0) && (actualCnt == max)) {
				break;
			}
		}

		if (actualCnt > 0) {
			for (int i = 0; i < actualCnt; i++) {
				callLogs.add(callLogHelper[i]
						.getCallLogSummary());
			}
		}

		// The map is built fresh for each call, so clearing it only frees the entries.
		richCallLogsType.clear();
	}

	/**
	 * Builds one CallLog per row in cursor order, with the rich type replacing the system type
	 * when the row's _id has a rich entry.
	 */
	private void fillCallLogsFromCursor(List<CallLog> callLogs,
			Cursor cr) {
		if ((cr == null) || (cr.getCount() == 0)) {
			return;
		}
		int count = cr.getCount();
		HashMap richCallLogsType = getRichCallLogTypes();

		for (int i = 0; i < count; i++) {
			cr.moveToPosition(i);

			String contact = cr.getString(cr
					.getColumnIndexOrThrow("number"));

			String contactName = cr.getString(cr
					.getColumnIndexOrThrow("name"));

			String callTime = cr.getString(cr
					.getColumnIndexOrThrow("date"));

			Integer type = Integer.valueOf(cr.getInt(cr
					.getColumnIndexOrThrow("type")));

			String special = cr.getString(cr
					.getColumnIndexOrThrow("new"));

			String duration = cr.getString(cr
					.getColumnIndexOrThrow("duration"));

			String index = cr.getString(cr
					.getColumnIndexOrThrow("_id"));

			Integer newType = (Integer) richCallLogsType.get(index);

			if (newType == null) {
				newType = type;
			}
			PeerInfo peerInfo = new PeerInfo(contactName,
					contact);

			callLogs.add(new CallLog(peerInfo, callTime,
					duration,
					newType.intValue(), special.equals("1"), index));
		}

		richCallLogsType.clear();
	}

	/**
	 * Maps each rich row's calls_id (a system call log _id) to its stored type; on an exception,
	 * the rows read so far are returned and the error is logged.
	 */
	private HashMap<String, Integer> getRichCallLogTypes() {
		Cursor cursor2 = null;
		HashMap richCallLogsType = new HashMap();
		try {
			cursor2 = this.ctx.getContentResolver().query(
					RichCalllogData.CONTENT_URI, new String[] {
							"calls_id", "type" }, null, null,
					null);

			while (cursor2.moveToNext()) {
				String index = cursor2.getString(cursor2
						.getColumnIndex("calls_id"));

				Integer type = Integer.valueOf(cursor2
						.getString(cursor2.getColumnIndex("type")));

				if ((index != null) && (type != null))
					richCallLogsType.put(index, type);
			}
		} catch (Exception ex) {
			this.logger.error("Call CallLogs getRichCallLogTypes: ",
					ex);
		} finally {
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		return richCallLogsType;
	}

	/**
	 * Spaces are removed from the number before it is written. A video type such as 5 is stored in
	 * the system log as 5 - 3 = 2, while numbertype keeps the original 5. The row is flagged new =
	 * 1.
	 */
	public void insertCallLogRecord(String contact, String contactName,
			int type, int duration, long callTime) {
		this.logger.debug("CallLogs insertCallLogRecord: number(" + contact
				+ ") name(" + contactName + " type(" + type + ") duration("
				+ duration + ") calltime (" + callTime + ")");
		if (contact != null)
			contact = contact.replaceAll(" ", "");
		int phoneType = type;
		if (type > 3) {
			phoneType -= 3;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("number", contact);

			values.put("date", Long.valueOf(callTime));

			values.put("duration", Integer.valueOf(duration));

			values.put("type", Integer.valueOf(phoneType));

			values.put("new", Integer.valueOf(1));

			values.put("name", contactName);

			values.put("numbertype", Integer.valueOf(type));

			values.put("numberlabel", "");

			Uri insertedUri = this.ctx.getContentResolver().insert(
					android.provider.CallLog.Calls.CONTENT_URI, values);

			// Only video calls get a rich row, and only when the system insert returned a URI
			// whose id can link the two rows.
			if ((type > 3) && (insertedUri != null)) {
				ContentValues content = new ContentValues();
				long id = ContentUris.parseId(insertedUri);

				content.put("contact_number", contact);

				content.put("calls_id", String.valueOf(id));

				content.put("type", String.valueOf(type));

				this.ctx.getContentResolver().insert(
						RichCalllogData.CONTENT_URI, content);
			}
		} catch (Exception e) {
			this
					.logger
					.error("CallLogs insertCallLogRecord: Exception ee is"
							+ e.getMessage());
		}
	}

	/**
	 * Clears the new flag with the same suffix pattern that getCallLogDetailByNumber uses to read,
	 * so exactly the rows it returned are marked.
	 */
	private void updateCallLogRecordStatus(String contact) {
		ContentValues values = new ContentValues();

		values.put("new", Integer.valueOf(0));

		this.ctx.getContentResolver().update(
				android.provider.CallLog.Calls.CONTENT_URI, values, "number like ?",
				new String[] { "%" + contact });
	}
}

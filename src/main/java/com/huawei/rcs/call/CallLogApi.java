package com.huawei.rcs.call;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CallLogApi {
	/**
	 * Delete types for removeCalllogsByNumberAndType. They share the values 1 to 3 with the query
	 * filters below, so the number alone does not say which group it came from.
	 */
	public static final int CALLLOG_TYPE_DELETE_INCOMING = 1;
	public static final int CALLLOG_TYPE_DELETE_OUTGOING = 2;
	public static final int CALLLOG_TYPE_DELETE_MISSED = 3;
	public static final int QUERY_FILTER_TYPE_ALL=0;
	public static final int QUERY_FILTER_TYPE_ANSWERED = 1;
	public static final int QUERY_FILTER_TYPE_OUTGOING = 2;
	public static final int QUERY_FILTER_TYPE_MISSED = 3;
	
	private static Context ctx;
	public void name() {
		
	}
	
	/**
	 * Each call overwrites the static context, so only the most recent caller's context is kept.
	 */
	public static void init(Context context) {
		ctx = context;
	}

	/**
	 * 
	 * @param callLogType
	 *            -->calllog type to filter.
	 * @param limit
	 *            number of result you want to query
	 * @return --return a list of contactCallLog from the search result of
	 *         callLogs
	 */
	public static List<ContactCallLog> getContactCallLogList(int callLogType,
			int limit) {
		// A new list is built on every call and stays empty when no summaries are found.
		List<ContactCallLog> listContactCallLog = new ArrayList<ContactCallLog>();
		List<CallLogUISummary> callLogUiSummaryList = CallLogs.getInstance()
				.getCallLogsByType(callLogType, limit);
		if (!callLogUiSummaryList.isEmpty()) {
			for (CallLogUISummary callLogUiSummary : callLogUiSummaryList) {
				listContactCallLog.add(callLogUiSummary.getContactCallLog());
			}
		}
		return listContactCallLog;
	}

	/**
	 * 
	 * @param callLogType
	 *            -->calllog type to filter.
	 * @param limit
	 *            number of result you want to query
	 * @return --return a list of CallLog from the search result of callLogs
	 */
	public static List<CallLog> getCallLogList(int callLogType, int limit) {
		// Returns the CallLogs result as it is, rather than building a list here.
		return CallLogs.getInstance().getAllCallLogsList(callLogType, limit);
	}

	/**
	 * 
	 * @return --return the last outgoing call number
	 */
	public static String getLastOutGoingCallNumber() {
		return CallLogs.getInstance().getLastOutGoingCallNumber();
	}

	/**
	 * 
	 * @param number
	 *            --contact number
	 * @return --return a list of callLogs that linked with this contact
	 *         number
	 */
	public static List<CallLog> getCallLogListByNumber(String number) {
		List<CallLog> listRet = new ArrayList<CallLog>();
		List<CallLogUIDetail> callLogsList = CallLogs.getInstance()
				.getCallLogDetailByNumber(number);
		// A null or empty lookup gives an empty list, never null.
		if ((callLogsList == null) || (callLogsList.isEmpty()))
			return listRet;
		for (CallLogUIDetail callLogUIDetail : callLogsList) {
			listRet.add(callLogUIDetail.getCallLog());
		}
		return listRet;
	}

	/**
	 * 
	 * @param number
	 *            --the contact number
	 */
	public static void removeAllByNumber(String number) {
		CallLogs.getInstance().deleteAllCalllogByContact(number);
	}

	/**
	 * all the callLogs will be removed.
	 */
	public static void removeAll() {
		CallLogs.getInstance().deleteAllCalllogs();
	}

	/**
	 * 
	 * @param number
	 *            --contact number
	 * @param callLogType
	 *            should be used CallLogApi.CALLLOG_TYPE_DELETE_INCOMING, or
	 *            CallLogApi.CALLLOG_TYPE_DELETE_OUTGOING,
	 *            CallLogApi.CALLLOG_TYPE_DELETE_MISSED
	 */
	public static void removeCalllogsByNumberAndType(String number,
			int callLogType) {
		CallLogs.getInstance().deleteCalllogByNumberAndType(number, callLogType);
	}
}

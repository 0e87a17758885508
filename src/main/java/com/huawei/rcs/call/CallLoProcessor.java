package com.huawei.rcs.call;

import java.sql.Date;
import java.sql.Time;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Collects the call logs of one number into a summary.
 */
public class CallLoProcessor {
	/**
	 * Ack value when unread
	 */
	static final String MISSCALL_UNREAD = "1";
	String myName;
	String myNumber;
	int myTimes;
	int myUnReadMissingTimes;
	String myLogId;
	/**
	 * Holds at most MAX_SIZE_CALLLOG calls; the 1025th call of increaseTimes throws
	 * ArrayIndexOutOfBoundsException. Index 0 is always the call passed to the constructor.
	 */
	final int MAX_SIZE_CALLLOG = 1024;
	String ack;
	Integer[] myCallLogType = new Integer[MAX_SIZE_CALLLOG];
	String[] myCallLogDuration = new String[MAX_SIZE_CALLLOG];
	Long[] myDates = new Long[MAX_SIZE_CALLLOG];
	int voiceComingCount;
	int voiceOutgoingCount;
	int voiceMissingCount;
	int videoComingCount;
	int videoOutgoingCount;
	int videoMissingCount;
	HashMap<String,Integer> richCallLogs;
	static final String LOG_TAG = "HWRCSSDK";
	
	/**
	 * Constructor of CallLoProcessor
	 * 
	 * @param strLoId  Log ID
	 * @param name Name
	 * @param phoneNo Phone no
	 * @param strDate StrDate
	 * @param nLogDirect Call direction
	 * @param strAck Ack
	 * @param strDuration Call duration
	 * @param richCallLogs The RichCall Logs
	 */
	public CallLoProcessor(String strLoId, String name, String phoneNo, String strDate, int nLogDirect, String strAck, String strDuration, HashMap<String,Integer> richCallLogs) {
		ack = strAck;
		myName = name;
		myNumber = phoneNo;
		myTimes = 0;
		voiceMissingCount = 0;
		this.richCallLogs = richCallLogs;
		myLogId = strLoId;
		increaseTimes(strLoId, strDate, nLogDirect, ack, strDuration);
	}
	
	/**
	 * Check the  phone No
	 * @param phoneNo phone no
	 * @return true if no is equal
	 */
	public boolean equals(String phoneNo) {
		// This overloads equals(Object) rather than overriding it. Numbers match when either one
		// ends with the other, so "12345" and "+4412345" count as the same peer.
		return (phoneNo != null)
				&& (myNumber != null) && 
				(myNumber.endsWith(phoneNo) || phoneNo.endsWith(myNumber));
	}
	
	/**
	 * increase the Call times
	 * @param logId Log ID
	 * @param time Time
	 * @param direction Call Direction
	 * @param ack Ack
	 * @param duration Call Duration
	 */
	public void increaseTimes(String logId, String time, int direction,String ack, String duration) {
		myCallLogDuration[myTimes] = duration;
		// A type recorded in richCallLogs for this log ID replaces the direction passed in, and it
		// is that type which gets counted.
		Integer iRic = richCallLogs.get(logId);
		if (null != iRic){
			direction = iRic;
		}	
		myCallLogType[myTimes] = direction;
		switch(direction) {
			case CallLog.TYPE_AUDIO_INCOMING: {
				voiceComingCount++;
				break;
			}
			case CallLog.TYPE_AUDIO_OUTGOING:{
				++voiceOutgoingCount;
				break;
			}
			case CallLog.TYPE_AUDIO_MISSING: {
				++voiceMissingCount;
				if (ack != null && ack.equalsIgnoreCase(MISSCALL_UNREAD)){
					++myUnReadMissingTimes;
				}	
				break;
			}
			case CallLog.TYPE_VIDEO_INCOMING:{
				++videoComingCount;
				break;
			}
			case CallLog.TYPE_VIDEO_OUTGOING:{
				++videoOutgoingCount;
				break;
			}
			case CallLog.TYPE_VIDEO_MISSING: {
				++videoMissingCount;
				if (ack != null && ack.equalsIgnoreCase(MISSCALL_UNREAD)){
					++myUnReadMissingTimes;
				}
				break;
			}
		}	
		// A non-numeric time throws NumberFormatException here, after the type counters were
		// already updated and before myTimes advances.
		myDates[myTimes] = Long.parseLong(time);
		++myTimes;
	}
	
	/**
	 * Get the Call Log Summary
	 * @return CallLogUISummary call log UI summary 
	 */
	public CallLogUISummary getCallLogSummary() {
		// The date, type and duration shown come from the first call added, while the counts cover
		// every call.
		Integer callLogType = myCallLogType[0];
		return new CallLogUISummary(myName, myNumber, getDateInFormat(myDates[0]), callLogType, myCallLogDuration[0],
				-1L, myTimes, myLogId, myUnReadMissingTimes, voiceMissingCount, voiceComingCount,
				voiceOutgoingCount, videoMissingCount, videoComingCount, videoOutgoingCount, myDates[0]);
	}
	
	/**
	 * Get the date in format: time of day for today, month-day otherwise
	 * @param date date
	 * @return The Date
	 */
	private String getDateInFormat(long date) {
		Date time = new Date(date);
		Date currentDate = new Date(System.currentTimeMillis());
		// getMonth is 0-based, hence the +1. java.sql.Date.toString prints yyyy-mm-dd, so the
		// check below means the same calendar day in the default time zone. For example, a call at
		// 09:05 today gives "09:05", and one on 1 March of another day gives "03-01".
		String month = new DecimalFormat("00").format(time.getMonth()+1);
		String dateInMonth = new DecimalFormat("00").format(time.getDate());
		Time timeNow = new Time(date);
		String hours = new DecimalFormat("00").format(timeNow.getHours());
		String mins = new DecimalFormat("00").format(timeNow.getMinutes());
		if (time.toString().equals(currentDate.toString())) {
			return hours + ":" + mins;
		} else {
			return month + "-" + dateInMonth;
		}

	}
}

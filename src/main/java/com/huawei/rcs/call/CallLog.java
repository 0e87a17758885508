package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.text.SimpleDateFormat;

/**
 * A CallLog is a Java object to contain information of a rcs call log entry.
 *
 */
public class CallLog {

    /**
     * Call log type: audio incoming.
     */
    public static final int TYPE_AUDIO_INCOMING = 0x01;
    
    /**
     * Call log type: audio outgoing.
     */
    public static final int TYPE_AUDIO_OUTGOING = 0x02;
    
    /**
     * Call log type: audio missing.
     */
    public static final int TYPE_AUDIO_MISSING = 0x03;
    
    /**
     * Call log type: video incoming.
     */
    public static final int TYPE_VIDEO_INCOMING = 0x04;
    
    /**
     * Call log type: video outgoing.
     */
    public static final int TYPE_VIDEO_OUTGOING = 0x05;
    
    /**
     * Call log type: video missing.
     */
    public static final int TYPE_VIDEO_MISSING = 0x06;
    
    /**
     * Value marking an unread missed call.
     */
    protected static final String MISSCALL_UNREAD = "1";
    
    /**
     * Peer informations.
     */
    private PeerInfo peerInfo;
    
    /**
     * Begin time of the call session.
     */
    private String beginTime;
    
    /**
     * Duration of the call session.
     */
    private String duration;
    
    /**
     * Call log type.
     */
    private int type;
    
    /**
     * Flag for determine whether a CallLog is opened or not.
     */
    private boolean isRead;
    
    /**
     * Identification of a call log in Database.
     */
    private String dbId;
    
    /**
     * Constructor of CallLog.
     * 
     * @param peerInfo Information of peer in call session
     * @param beginTime call session begin time
     * @param duration call session duration
     * @param type call log type
     * @param isRead whether the calllog is open or not
     * @param dbId CallLog ID in DB.
     */
    protected CallLog(PeerInfo peerInfo, String beginTime, String duration, int type, boolean isRead, String dbId) {
        this.peerInfo = peerInfo;
        this.beginTime = beginTime;
        this.duration = duration;
        this.type = type;
        this.isRead = isRead;
        this.dbId = dbId;
    }

    /**
     * Get peer information.
     * 
     * @return peer information of call log
     */
    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    /**
     * Set peer information.
     * 
     * @param peerInfo peer information of call session
     */
    protected void setPeerInfo(PeerInfo peerInfo) {
        this.peerInfo = peerInfo;
    }

    /**
     * Get begin date and time.
     * 
     * @param formatDate format additional date text
     * @param formatTime formats additional time text
     * @return begin date and time.
     */
    public String getBeginTime(String formatDate, String formatTime) {
        // beginTime is epoch milliseconds as a decimal string. Both parts use SimpleDateFormat in
        // the default locale and time zone and are joined by one space. A non-numeric beginTime
        // throws NumberFormatException, and an invalid pattern throws IllegalArgumentException.
        String strDate = dateConvert(beginTime, formatDate);
        String strTime = timeConvert(beginTime, formatTime);
        return strDate + " " + strTime;
    }

    /**
     * Get begin time of call session.
     * 
     * @return begin time of call session.
     */
    public String getBeginTime() {
        return beginTime;
    }

    /**
     * Set begin time of call session.
     * 
     * @param beginTime begin time of call session
     */
    protected void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Get duration of a call session.
     * 
     * @return duration of a call session.
     */
    public String getDuration() {
        return duration;
    }

    /**
     * Specifies the unit of time for the call duration.
     * 
     * @param hour. hour-text
     * @param minute. minute-text
     * @param second. second-text
     * @return formated call duration.
     */
    public String getDuration(String hour, String minute, String second) {
        // duration must hold whole seconds as decimal digits; anything else throws
        // NumberFormatException.
        return adjustCallDuration(Long.parseLong(duration), hour, minute, second);
    }

    /**
     * Set duration of a call session.
     * 
     * @param duration duration of a call session
     */
    protected void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Get call log type.
     * 
     * @return call log type.
     */
    public int getType() {
        return type;
    }

    /**
     * Set call log type.
     * 
     * @param type: call log type
     */
    protected void setType(int type) {
        this.type = type;
    }

	/**
     * Get identification of a call log in Database.
     * 
     * @return identification of a call log in database.
     */
	public String getDbId() {
		return dbId;
	}

    /**
     * Set identification of a call log in Database.
     * 
     * @param dbId identification of a call log in database.
     */
	protected void setDbId(String dbId) {
		this.dbId = dbId;
	}

    /**
     * Check whether a call log is read.
     * 
     * @return true if call log is already read, otherwise it is not read
     */
	public boolean isRead() {
		return isRead;
	}

    /**
     * Set a call log is read.
     * 
     * @param isRead true if call log is already read, otherwise it is not read
     */
	protected void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
		
	 /**
     * Remove a call log.
     */
	public void remove(){
        // Deletes only the database row with this dbId; this object keeps its fields.
        CallLogs.getInstance().deleteCalllog(dbId);
    }

	/**
	 * Convert format of Date String.
	 * 
	 * @param date date with original
	 * @param formatDate date with the needed formats
	 * @return a date String with the needed formats.
	 */
	private String dateConvert(String date, String formatDate) {
		// dateConvert and timeConvert do the same work; only the pattern decides whether a date or
		// a time comes out.
		long ltime = Long.parseLong(date);
		SimpleDateFormat dateformat = new SimpleDateFormat(formatDate);
		String strDate = dateformat.format(Long.valueOf(ltime)).toString();
		return strDate;
	}

    /**
     * Convert format of time String.
     * 
     * @param date detailed time
     * @param formatTime time with the needed formats
     * @return a time String with the needed formats.
     */
	private String timeConvert(String date, String formatTime) {
		long ltime = Long.parseLong(date);
		SimpleDateFormat dateformat = new SimpleDateFormat(formatTime);
		String strTime = dateformat.format(Long.valueOf(ltime)).toString();
		return strTime;
	}
	
    /**
     * Adjust call duration with specified format.
     * 
     * @param laCallDurationSec call log duration
     * @param hour hour unit
     * @param minute minute unit
     * @param second second unit
     * @return  date String with the specified format
     */
	private String adjustCallDuration(long laCallDurationSec, String hour, String minute, String second) {

		String strRet = "";
		long laHourTimeSec = 60 * 60;
		long laMinTimeSec = 60;

		// Examples with units "h", "min" and "s": 45 gives "45 s", 120 gives "2 min " with a
		// trailing space, and 125 gives "2 min 5 s". A negative value also lands here, so -5 gives
		// "-5 s".
		if (laCallDurationSec < laMinTimeSec) {
			strRet = new StringBuffer().append(laCallDurationSec).append(" ").append(second).toString();
		} else if (laCallDurationSec < laHourTimeSec) {
			long minTime = (laCallDurationSec - laCallDurationSec % 60) / 60;
			long secTime = laCallDurationSec % 60;
			if (secTime == 0) {
				strRet = new StringBuffer().append(minTime).append(" ").append(minute).append(" ").toString();
			} else {
				strRet = new StringBuffer().append(minTime).append(" ").append(minute).append(" ").append(secTime).append(" ")
						.append(second).toString();
			}
		} else {
			// From one hour up, seconds never appear. For example, 3600 gives "1 h", 3630 gives "1
			// h 1 min ", and 3725 (1 h 2 min 5 s) gives "1 h 3 min ".
			long laHourTime = (laCallDurationSec - laCallDurationSec % laHourTimeSec) / laHourTimeSec;
			laCallDurationSec %= laHourTimeSec;
			// past an hour, leftover seconds round up to the next minute
			if (laCallDurationSec == 0) {
				strRet = new StringBuffer().append(laHourTime).append(" ").append(hour).toString();
			} else if (laCallDurationSec < laMinTimeSec) {
				strRet = new StringBuffer().append(laHourTime).append(" ").append(hour).append(" ").append(1)
						.append(" ").append(minute).append(" ").toString();
			} else if (laCallDurationSec < laHourTimeSec) {
				long lMinTime = (laCallDurationSec - laCallDurationSec % 60) / 60;
				laCallDurationSec %= 60;
				if (laCallDurationSec == 0) {
					strRet = new StringBuffer().append(laHourTime).append(" ").append(hour).append(" ").append(lMinTime)
							.append(" ").append(minute).append(" ").toString();
				} else {
					// Rounding 59 minutes up would read 60 minutes, so the hour is carried
					// instead: 7199 gives "2 h".
					if (1 + lMinTime == 60) {
						strRet = new StringBuffer().append(laHourTime + 1).append(" ").append(hour).toString();
					} else {
						strRet = new StringBuffer().append(laHourTime).append(" ").append(hour).append(" ")
								.append(lMinTime + 1).append(" ").append(minute).append(" ").toString();
					}
				}
			} else {
				strRet = "";
			}
		}

		return strRet;
	}
}

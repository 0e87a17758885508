/*
 * Holds one contact's aggregated call-log figures (voice and video counts per direction, unread
 * missed count, last call time, type and duration) and turns them into a ContactCallLog.
 * CallLogApi.getContactCallLogList gets a list of these from CallLogs and maps each one through
 * getContactCallLog. The getters and setters read and write the fields directly, with no
 * validation or syncing between them.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

public class CallLogUISummary {
	private String name;
	private String number;
	/**
	 * Display form of the last call time; lastTimeCalled_Long keeps a numeric form separately, and
	 * neither setter updates the other.
	 */
	private String lastTimeCalled;
	private long lastTimeCalled_Long;
	private Integer lastCallType;
	private int totalVoiceIncoming;
	private int totalVoiceOutgoing;
	private int totalVoiceMissing;
	private int totalVideoIncoming;
	private int totalVideoOutgoing;
	private int totalVideoMissing;
	/**
	 * Passed in by the caller rather than summed from the six per-direction counts, so it can
	 * differ from their total.
	 */
	private int totalCalls;
	private int totalUnReadMissing;
	private String lastTimeCallDuration;
	private long photoId;
	private String  callLogId;

	/**
	 * The argument order differs from the field order: counts arrive as missing, incoming,
	 * outgoing for both voice and video. All are int, so swapping two positions compiles without
	 * error but silently misassigns the counts.
	 */
	public CallLogUISummary(String name, String number,String lastTimeCalled,Integer lastCallType,String lastTimeCallDuration,
							long photoId,int totalCalls,String callLogId,int totalUnReadMissing,
							int totalVoiceMissing,int totalVoiceIncoming,int totalVoiceOutgoing,
							int totalVideoMissing,int totalVideoIncoming,int totalVideoOutgoing,long lastTimeCalled_Long) {
		this.name=name;
		this.number=number;
		this.lastTimeCalled=lastTimeCalled;
		this.lastCallType=lastCallType;
		this.lastTimeCallDuration=lastTimeCallDuration;
		this.photoId=photoId;
		this.totalCalls=totalCalls;
		this.totalUnReadMissing=totalUnReadMissing;
		this.totalVoiceMissing=totalVoiceMissing;
		this.totalVoiceIncoming=totalVoiceIncoming;
		this.totalVoiceOutgoing=totalVoiceOutgoing;
		this.totalVideoIncoming=totalVideoIncoming;
		this.totalVideoOutgoing=totalVideoOutgoing;
		this.totalVideoMissing=totalVideoMissing;
		this.callLogId=callLogId;
		this.lastTimeCalled_Long=lastTimeCalled_Long;
	}

	/**
	 * Builds a fresh PeerInfo from name and number on every call. photoId, totalCalls and
	 * lastTimeCalled_Long are not carried into the result, and the counts are passed in incoming,
	 * outgoing, missing order, unlike the constructor.
	 */
	public ContactCallLog getContactCallLog() {
		PeerInfo peerInfo = new PeerInfo(name, number);
		return new ContactCallLog(peerInfo, lastTimeCalled, lastTimeCallDuration, lastCallType,callLogId,totalUnReadMissing,
				totalVoiceIncoming,totalVoiceOutgoing,totalVoiceMissing,totalVideoIncoming,totalVideoOutgoing,totalVideoMissing);
	}



	public String getLastTimeCallDuration() {
		return lastTimeCallDuration;
	}

	public void setLastTimeCallDuration(String lastTimeCallDuration) {
		this.lastTimeCallDuration = lastTimeCallDuration;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public int getTotalUnReadMissing() {
		return totalUnReadMissing;
	}

	public void setTotalUnReadMissing(int totalUnReadMissing) {
		this.totalUnReadMissing = totalUnReadMissing;
	}

	
	/**
	 * Despite the generic name, this pair reads and writes only the voice incoming count; the
	 * video count has its own accessors further down.
	 */
	public int getTotalIncoming() {
		return totalVoiceIncoming;
	}

	public void setTotalIncoming(int totalIncoming) {
		this.totalVoiceIncoming = totalIncoming;
	}

	public int getTotalOutgoing() {
		return totalVoiceOutgoing;
	}

	public void setTotalOutgoing(int totalOutgoing) {
		this.totalVoiceOutgoing = totalOutgoing;
	}

	/**
	 * Like the incoming and outgoing accessors, this covers voice calls only, so video missed
	 * calls are excluded.
	 */
	public int getTotalMissing() {
		return totalVoiceMissing;
	}

	public void setTotalMissing(int totalMissing) {
		this.totalVoiceMissing = totalMissing;
	}

	public int getTotalCalls() {
		return totalCalls;
	}

	public void setTotalCalls(int totalCalls) {
		this.totalCalls = totalCalls;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLastTimeCalled() {
		return lastTimeCalled;
	}

	public void setLastTimeCalled(String lastTimeCalled) {
		this.lastTimeCalled = lastTimeCalled;
	}
	
	/**
	 * Numeric counterpart of lastTimeCalled; setting one leaves the other unchanged.
	 */
	public long getLastTimeCalled_Long() {
		return lastTimeCalled_Long;
	}

	public void setLastTimeCalled_Long(long lastTimeCalled_Long) {
		this.lastTimeCalled_Long = lastTimeCalled_Long;
	}

	public Integer getLastCallType() {
		return lastCallType;
	}

	public void setLastCallType(Integer lastCallType) {
		this.lastCallType = lastCallType;
	}

	public int getTotalVideoIncoming() {
		return totalVideoIncoming;
	}

	public void setTotalVideoIncoming(int totalVideoIncoming) {
		this.totalVideoIncoming = totalVideoIncoming;
	}

	public int getTotalVideoOutgoing() {
		return totalVideoOutgoing;
	}

	public void setTotalVideoOutgoing(int totalVideoOutgoing) {
		this.totalVideoOutgoing = totalVideoOutgoing;
	}

	public int getTotalVideoMissing() {
		return totalVideoMissing;
	}

	public void setTotalVideoMissing(int totalVideoMissing) {
		this.totalVideoMissing = totalVideoMissing;
	}

	public String getCallLogId() {
		return callLogId;
	}

	public void setCallLogId(String callLogId) {
		this.callLogId = callLogId;
	}
	

}

package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * ContactCallLog api
 * 
 */
public class ContactCallLog {

    /**
     * Summary of the call history with one contact: details of the last call plus per-media counts
     * of incoming, outgoing and missed calls. The setters are protected, so values change only
     * from this package or subclasses.
     */
    private PeerInfo peerInfo;
    private String lastCallTime;
    private String lastCallDuration;
    private int lastCallType;
    private int totalUnReadMissing;
    private int totalAudioIncoming;
    private int totalAudioOutgoing;
    private int totalAudioMissing;
    private int totalVideoIncoming;
    private int totalVideoOutgoing;
    private int totalVideoMissing;
    private String lastCallLogId;

    /**
     * Constructor
     * 
     * @param peerInfo
     * @param lastCallTime
     * @param lastCallDuration
     * @param lastCallType
     * @param lastCallLogId
     * @param totalUnReadMissing
     * @param totalAudioIncoming
     * @param totalAudioOutgoing
     * @param totalAudioMissing
     * @param totalVideoIncoming
     * @param totalVideoOutgoing
     * @param totalVideoMissing
     * @hide
     */
    protected ContactCallLog(PeerInfo peerInfo, String lastCallTime, String lastCallDuration,
            Integer lastCallType, String lastCallLogId, int totalUnReadMissing,
            int totalAudioIncoming, int totalAudioOutgoing, int totalAudioMissing,
            int totalVideoIncoming, int totalVideoOutgoing, int totalVideoMissing) {
        this.peerInfo = peerInfo;
        this.lastCallTime = lastCallTime;
        this.lastCallDuration = lastCallDuration;
        // lastCallType arrives as an Integer but is stored as an int, so a null argument throws
        // NullPointerException here on unboxing.
        this.lastCallType = lastCallType;
        this.lastCallLogId = lastCallLogId;
        this.totalUnReadMissing = totalUnReadMissing;
        this.totalAudioIncoming = totalAudioIncoming;
        this.totalAudioOutgoing = totalAudioOutgoing;
        this.totalAudioMissing = totalAudioMissing;
        this.totalVideoIncoming = totalVideoIncoming;
        this.totalVideoOutgoing = totalVideoOutgoing;
        this.totalVideoMissing = totalVideoMissing;
    }

    /**
     * Returns the contact peer
     * 
     * @return PeerInfo
     */
    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    /**
     * Set the Peer
     * 
     * @param peerInfo
     * @hide
     */
    protected void setPeer(PeerInfo peerInfo) {
        this.peerInfo = peerInfo;
    }

    /**
     * Returns LastCallTime
     * 
     * @return String
     */
    public String getLastCallTime() {
        return lastCallTime;
    }

    /**
     * Set LastCallTime
     * 
     * @param lastCallTime
     * @hide
     */
    protected void setLastCallTime(String lastCallTime) {
        this.lastCallTime = lastCallTime;
    }

    /**
     * Returns LastCallDuration
     * 
     * @return String
     */
    public String getLastCallDuration() {
        return lastCallDuration;
    }

    /**
     * Set LastCallDuration
     * 
     * @param lastCallDuration
     * @hide
     */
    protected void setLastCallDuration(String lastCallDuration) {
        this.lastCallDuration = lastCallDuration;
    }

    /**
     * Returns LastCallType
     * 
     * @return Integer
     */
    public Integer getLastCallType() {
        // The value is boxed from the int field, so this never returns null.
        return lastCallType;
    }

    /**
     * Set LastCallType
     * 
     * @param lastCallType
     * @hide
     */
    protected void setLastCallType(Integer lastCallType) {
        // The value is unboxed into the int field, so passing null throws NullPointerException.
        this.lastCallType = lastCallType;
    }

    /**
     * Returns TotalUnReadMissing
     * 
     * @return int
     */
    public int getTotalUnReadMissing() {
        return totalUnReadMissing;
    }

    /**
     * Set TotalUnReadMissing
     * 
     * @param totalUnReadMissing
     * @hide
     */
    protected void setTotalUnReadMissing(int totalUnReadMissing) {
        this.totalUnReadMissing = totalUnReadMissing;
    }

    /**
     * Returns TotalAudioIncoming
     * 
     * @return int
     */
    public int getTotalAudioIncoming() {
        return totalAudioIncoming;
    }

    /**
     * Set TotalAudioIncoming
     * 
     * @param totalAudioIncoming
     * @hide
     */
    protected void setTotalAudioIncoming(int totalAudioIncoming) {
        this.totalAudioIncoming = totalAudioIncoming;
    }

    /**
     * Returns TotalAudioOutgoing
     * 
     * @return int
     */
    public int getTotalAudioOutgoing() {
        return totalAudioOutgoing;
    }

    /**
     * Set TotalAudioOutgoing
     * 
     * @param totalAudioOutgoing
     * @hide
     */
    protected void setTotalAudioOutgoing(int totalAudioOutgoing) {
        this.totalAudioOutgoing = totalAudioOutgoing;
    }

    /**
     * Returns TotalAudioMissing
     * 
     * @return int
     */
    public int getTotalAudioMissing() {
        return totalAudioMissing;
    }

    /**
     * Set TotalAudioMissing
     * 
     * @param totalAudioMissing
     * @hide
     */
    protected void setTotalAudioMissing(int totalAudioMissing) {
        this.totalAudioMissing = totalAudioMissing;
    }

    /**
     * Returns TotalVideoIncoming
     * 
     * @return int
     */
    public int getTotalVideoIncoming() {
        return totalVideoIncoming;
    }

    /**
     * Set TotalVideoIncoming
     * 
     * @param totalVideoIncoming
     * @hide
     */
    protected void setTotalVideoIncoming(int totalVideoIncoming) {
        this.totalVideoIncoming = totalVideoIncoming;
    }

    /**
     * Returns TotalVideoOutgoing
     * 
     * @return int
     */
    public int getTotalVideoOutgoing() {
        return totalVideoOutgoing;
    }

    /**
     * Set TotalVideoOutgoing
     * 
     * @param totalVideoOutgoing
     * @hide
     */
    protected void setTotalVideoOutgoing(int totalVideoOutgoing) {
        this.totalVideoOutgoing = totalVideoOutgoing;
    }

    /**
     * Returns TotalVideoMissing
     * 
     * @return int
     */
    public int getTotalVideoMissing() {
        return totalVideoMissing;
    }

    /**
     * Set TotalVideoMissing
     * 
     * @param totalVideoMissing
     * @hide
     */
    protected void setTotalVideoMissing(int totalVideoMissing) {
        this.totalVideoMissing = totalVideoMissing;
    }

    /**
     * Returns LastCallLogId
     * 
     * @return String
     */
    public String getLastCallLogId() {
        return lastCallLogId;
    }

    /**
     * Set LastCallLogId
     * 
     * @param lastCallLogId
     * @hide
     */
    protected void setLastCallLogId(String lastCallLogId) {
        this.lastCallLogId = lastCallLogId;
    }

    /**
     * @describe Delete all call logs of this contact from database
     */
    public void remove() {
        // The delete is keyed only on the peer's number. The counters held in this object are not
        // changed. Throws NullPointerException if peerInfo is null.
        CallLogs.getInstance().deleteAllCalllogByContact(peerInfo.getNumber());
    }
}

package com.huawei.rcs.call;

/**
 * One row of the system call log for a number, as the detail screen shows it: its id, its time
 * (epoch milliseconds), its type (the system's 1 incoming, 2 outgoing, 3 missed, or the rich
 * video types 4 to 6) and its duration in seconds.
 */
public class CallLogUIDetail {

    private final String id;
    private final String callTime;
    private final String type;
    private final String duration;

    public CallLogUIDetail(String id, String callTime, String type, String duration) {
        this.id = id;
        this.callTime = callTime;
        this.type = type;
        this.duration = duration;
    }

    /** The row as a CallLog entry; a type that is no number counts as an incoming audio call. */
    public CallLog getCallLog() {
        int callType;
        try {
            callType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            callType = CallLog.TYPE_AUDIO_INCOMING;
        }
        return new CallLog(null, callTime, duration, callType, true, id);
    }
}

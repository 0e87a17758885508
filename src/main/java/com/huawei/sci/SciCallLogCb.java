package com.huawei.sci;

/**
 * Holds the one listener that the native side tells about each call log entry that it adds. setCallback replaces it.
 */
public class SciCallLogCb {
    static Callback mCallback;

    /**
     * One call log entry as the native side reports it.
     */
    public static class CALL_LOG {
    }

    public static interface Callback {
        int sciCallLogCbLogAdded(long sessionId, CALL_LOG cl);
    }

    public static void setCallback(Callback callback) {
        SciCallLogCb.mCallback = callback;
    }
}

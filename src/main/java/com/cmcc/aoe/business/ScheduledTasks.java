/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.business;

public class ScheduledTasks {

    public static void poll() {
    }

    public static boolean isSending() {
        return false;
    }

    public static String getPendingLog() {
        return "";
    }

    public static long getCallCount() {
        return 0;
    }

    public static void reset() {
    }

    public static boolean shouldReset() {
        return false;
    }
}

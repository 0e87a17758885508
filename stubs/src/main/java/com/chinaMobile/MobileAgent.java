/*
 * Stand-in for the operator's analytics SDK (com.chinaMobile.MobileAgent). It is a stand-in: no
 * analytics service is reachable here, so events are dropped.
 */
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {

    public static void init(Context context, String appKey, String channel) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

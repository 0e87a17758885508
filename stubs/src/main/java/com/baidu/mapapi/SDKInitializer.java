/*
 * Stand-in for SDKInitializer of the Baidu map SDK. It is a stand-in written here: there is no map engine to start, so initialize only keeps the application, whose resources hold the map's icons.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** The application, whose resources hold the icons that BitmapDescriptorFactory reads. */
    public static Context application;

    public static void initialize(Context context) {
        application = context.getApplicationContext();
    }
}

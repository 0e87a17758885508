/*
 * Stand-in for SDKInitializer of the Baidu map SDK. It is a stand-in written here: there is no map engine to start, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}

/*
 * Stand-in for the audio part of the native media engine (libHME-Audio), which is not available
 * here: creating and destroying it does nothing.
 */
package com.huawei.hme;

import android.content.Context;

public class Audio {

    public static void onCreate(Context context) {
    }

    public static void onDestroy() {
    }
}

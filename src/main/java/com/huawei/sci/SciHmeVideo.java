/*
 * Stand-in for the video render part of the RCS SDK's native media engine (libhw_media), which is
 * not available here: nothing is rendered into the view.
 */
package com.huawei.sci;

import android.view.SurfaceView;

public class SciHmeVideo {

    public static void createHMERender(SurfaceView arg0) {
    }
}

/*
 * Stand-in for this part of the RCS SDK's native call engine (libsci_call), which is not available
 * here: each call does nothing and answers a neutral value (0, false, empty).
 */
package com.huawei.sci;

import android.view.SurfaceView;

public class SciHmeVideo {

    public static void createHMERender(SurfaceView arg0) {
    }
}

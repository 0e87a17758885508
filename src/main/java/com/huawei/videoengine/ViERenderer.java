/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    public static void clearLocalRender() {
    }

    public static SurfaceView CreateLocalRenderer(Context arg0) {
        return null;
    }

    public static void FreeLocalRenderResource() {
    }

    public static SurfaceView CreateRenderer(Context arg0, boolean arg1) {
        return null;
    }

    public static void setSurfaceNull(SurfaceView arg0) {
    }
}

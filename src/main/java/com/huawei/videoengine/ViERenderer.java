/*
 * Stand-in for the render part of the native video engine (libhw_media), which is not available
 * here: it hands out plain SurfaceViews that nothing draws video into.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    private static SurfaceView localRenderer;

    public static SurfaceView CreateLocalRenderer(Context context) {
        if (localRenderer == null) {
            localRenderer = new SurfaceView(context);
        }
        return localRenderer;
    }

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGles) {
        return new SurfaceView(context);
    }

    public static void FreeLocalRenderResource() {
        localRenderer = null;
    }

    public static void clearLocalRender() {
        localRenderer = null;
    }

    public static void setSurfaceNull(SurfaceView view) {
    }
}

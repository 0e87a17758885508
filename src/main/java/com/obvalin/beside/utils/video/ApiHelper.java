package com.obvalin.beside.utils.video;

import android.os.Build;

/**
 * Which camera and recorder features the platform has.
 */
public class ApiHelper {

    /** CamcorderProfile has the 480p and 720p quality levels. */
    public static final boolean HAS_FINE_RESOLUTION_QUALITY_LEVELS =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** Camera.Parameters lists its video sizes apart from the preview sizes. */
    public static final boolean HAS_GET_SUPPORTED_VIDEO_SIZE =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** The preview can go to a SurfaceTexture. */
    public static final boolean HAS_SURFACE_TEXTURE =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
}

package com.obvalin.beside.utils.video;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.Surface;

import java.util.List;

/**
 * Camera geometry for recording: turning the preview to the screen and choosing preview and
 * picture sizes.
 */
public class Util {

    /** A size whose ratio differs from the wanted one by no more than this still fits. */
    private static final double ASPECT_TOLERANCE = 0.05;

    /** The device orientation only changes after it has moved this many degrees past a step. */
    private static final int ORIENTATION_HYSTERESIS = 5;

    /**
     * The screen's rotation in degrees (0, 90, 180 or 270).
     */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * How far the camera's picture must be turned to show upright on a screen turned by
     * degrees; a front camera's picture is mirrored as well.
     */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Rounds the sensor orientation to a multiple of 90; near the middle between two steps the
     * previous step is kept, so the result does not flicker.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == -1) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * The preview size with the wanted ratio whose height is closest to the screen's shorter side;
     * if none has the ratio, the size closest in height.
     */
    public static Size getOptimalPreviewSize(Activity activity, List<Size> sizes, double targetRatio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        android.graphics.Point point = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int targetHeight = Math.min(point.x, point.y);
        Size optimal = null;
        double minDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimal = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimal == null) {
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimal = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimal;
    }

    /**
     * The largest picture size with the wanted ratio; if none has it, the largest size.
     */
    public static Size getOptimalVideoSnapshotPictureSize(List<Size> sizes, double targetRatio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Size optimal = null;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE
                    && (optimal == null || size.width > optimal.width)) {
                optimal = size;
            }
        }
        if (optimal == null) {
            for (Size size : sizes) {
                if (optimal == null || size.width > optimal.width) {
                    optimal = size;
                }
            }
        }
        return optimal;
    }
}

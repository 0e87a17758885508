package org.webrtc.videoengine;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the video sizes that the device's cameras can capture, read from each camera's preview
 * sizes.
 */
public class VideoCaptureDeviceInfoAndroid {

    /** One capture size of one camera. */
    public static class CameraSupportVideoSize {
        public final int cameraId;
        public final int width;
        public final int height;

        public CameraSupportVideoSize(int cameraId, int width, int height) {
            this.cameraId = cameraId;
            this.width = width;
            this.height = height;
        }
    }

    /** The sizes of every camera; empty when no camera can be opened. */
    public static ArrayList<CameraSupportVideoSize> GetCameraSupportVideoSize() {
        ArrayList<CameraSupportVideoSize> sizes = new ArrayList<CameraSupportVideoSize>();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera camera = null;
            try {
                camera = Camera.open(id);
                List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
                if (previewSizes != null) {
                    for (Camera.Size size : previewSizes) {
                        sizes.add(new CameraSupportVideoSize(id, size.width, size.height));
                    }
                }
            } catch (RuntimeException e) {
                // this camera is in use or missing; its sizes are left out
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return sizes;
    }

    /** A size as "WIDTHxHEIGHT". */
    public static String CameraVideoSizeToStr(int width, int height) {
        return width + "x" + height;
    }
}

/*
 * Stand-in for the native media framework (Zmf) behind ZmfVideo, which is not available here:
 * initialize fails (-1), so ZmfVideo stays uninitialised; the other calls do nothing.
 */
package com.zenrimex.cmcc.app.zmf;

import android.content.Context;
import android.view.SurfaceView;
import java.nio.ByteBuffer;

public class Zmf {

    public static int initialize(Context arg0) {
        return -1;
    }

    public static void terminate() {
    }

    public static void onVideoCapture(String arg0, int arg1, int arg2, int arg3, int arg4, int arg5, ByteBuffer arg6) {
    }

    public static void onVideoRender(String arg0, int arg1, int arg2, int arg3, int arg4, int arg5, ByteBuffer arg6) {
    }

    public static void onVideoCaptureDidStop(String arg0) {
    }

    public static int videoRenderAddCallback(ZmfVideo.RenderCallback arg0) {
        return 0;
    }

    public static int videoRenderRemoveCallback(int arg0) {
        return 0;
    }

    public static int convertFromI420(ByteBuffer arg0, int arg1, ByteBuffer arg2, int arg3, int arg4) {
        return 0;
    }

    public static int convertToI420(ByteBuffer arg0, int arg1, byte[] arg2, int arg3, int arg4, int arg5) {
        return 0;
    }

    public static void videoRenderDidReceive(SurfaceView arg0, int arg1, String arg2, int arg3, int arg4) {
    }

    public static void videoRenderDidResize(SurfaceView arg0, int arg1, String arg2, int arg3, int arg4) {
    }

    public static void videoRenderDidStart(SurfaceView arg0, int arg1, String arg2, int arg3, int arg4) {
    }

    public static void onVideoRenderRequestRemove(SurfaceView arg0, int arg1, String arg2) {
    }

    public static void videoErrorOccurred(String arg0) {
    }

    public static void zmfLog(int arg0, String arg1) {
    }
}

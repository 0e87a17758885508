/*
 * Stand-in for the ffmpeg wrapper's FfmpegController. It is a stand-in: no ffmpeg engine is
 * available here, so joining MP4 files reports failure.
 */
package org.ffmpeg.android;

import android.content.Context;

import java.util.ArrayList;

public class FfmpegController {

    public FfmpegController(Context context) {
    }

    public void contactMp4Files(ArrayList<String> inputFiles, String outputFile, String tempDir,
            ContactMp4FilesCallBack callback, boolean rotate, int rotation) {
        if (callback != null) {
            callback.contactFail();
        }
    }
}

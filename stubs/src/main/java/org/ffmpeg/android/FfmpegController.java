/*
 * Stand-in for the ffmpeg wrapper's FfmpegController. It is a stand-in: no ffmpeg engine is
 * available here, so joining MP4 files reports failure.
 */
package org.ffmpeg.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FfmpegController {

    /** Declares the errors of preparing the ffmpeg binary, which the stand-in never throws. */
    public FfmpegController(Context context) throws FileNotFoundException, IOException {
    }

    public void contactMp4Files(ArrayList<String> inputFiles, String outputFile, String tempDir,
            ContactMp4FilesCallBack callback, boolean rotate, int rotation) {
        if (callback != null) {
            callback.contactFail();
        }
    }
}

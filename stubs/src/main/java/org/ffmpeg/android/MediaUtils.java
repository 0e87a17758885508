/*
 * Stand-in for the ffmpeg wrapper's MediaUtils. It is a stand-in written over Android's own
 * MediaMetadataRetriever, without ffmpeg: the duration in milliseconds and the first frame of a video.
 */
package org.ffmpeg.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class MediaUtils {

    /** The media's length in milliseconds, or "" when it can't be read. */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? "" : ms;
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    /** The video's first frame, or the default bitmap when it can't be read. */
    public static Bitmap getVideoFrame(String path, Bitmap defaultBitmap) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            return frame != null ? frame : defaultBitmap;
        } catch (RuntimeException e) {
            return defaultBitmap;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}

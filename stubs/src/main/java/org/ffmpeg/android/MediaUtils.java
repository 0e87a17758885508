/*
 * Stand-in for the ffmpeg wrapper's MediaUtils. It is a stand-in written over Android's own
 * MediaMetadataRetriever, without ffmpeg: the duration as "mm:ss" and the first frame of a video.
 */
package org.ffmpeg.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class MediaUtils {

    /** The video's length as "mm:ss", or "00:00" when it can't be read. */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long seconds = ms == null ? 0 : Long.parseLong(ms) / 1000;
            return String.format("%02d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "00:00";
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

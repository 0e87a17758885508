/*
 * Stand-in for the GPUImage filter library's GPUImage. It is a stand-in: only its callback type is used.
 */
package jp.co.cyberagent.android.gpuimage;

import android.net.Uri;

public class GPUImage {

    public interface OnPictureSavedListener {
        void onPictureSaved(String path, Uri uri);

        void onNewPictureSaved(Uri uri);
    }
}

package cn.com.prinofen.gif.common;

import android.graphics.Bitmap;

/**
 * One decoded frame of a GIF: the whole picture as it shows at that frame, and how long it
 * shows, in milliseconds.
 */
public class GifFrame {

    public Bitmap image;
    public int delay;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}

package cn.com.prinofen.view.gif;

import java.io.IOException;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.prinofen.PrinofenLog;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An image view that plays a GIF given as bytes.
 */
public class GifView extends ImageView {

    private static final String TAG = "GifView";

    /** How the view shows a GIF while it is decoded; COVER shows the first frame at once. */
    public enum GifImageType {
        COVER
    }

    private GifImageType imageType = GifImageType.COVER;

    private GifDrawable gif;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageType(GifImageType type) {
        imageType = type;
    }

    /** Decodes and starts the GIF; data that is null or not a GIF leaves the view empty. */
    public void setGifImage(byte[] data) {
        destory();
        if (data == null) {
            return;
        }
        try {
            gif = new GifDrawable(data);
            setImageDrawable(gif);
            gif.start();
        } catch (IOException e) {
            PrinofenLog.error(TAG, "not a gif: " + e);
        }
    }

    /** Stops the animation and lets go of the decoded frames. */
    public void destory() {
        if (gif != null) {
            gif.stop();
            setImageDrawable(null);
            gif.recycle();
            gif = null;
        }
    }
}

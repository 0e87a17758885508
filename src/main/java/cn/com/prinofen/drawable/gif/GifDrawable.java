/*
 * Turns a raw resource into a looping AnimationDrawable built frame by frame. The constructor
 * decodes the first frame with one decoder so it can be shown at once, then starts a second
 * decoder. Each qualifying parseOk callback posts a message, and the handler appends the decoder's
 * next frame and restarts the animation.
 */
package cn.com.prinofen.drawable.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import cn.com.prinofen.gif.common.GifAction;
import cn.com.prinofen.gif.common.GifDecoder;
import cn.com.prinofen.gif.common.GifFrame;

import java.io.InputStream;

public class GifDrawable extends AnimationDrawable implements GifAction {

    private GifDecoder mDecoder;

    /**
     * Created without a Looper, so it binds to the constructing thread's looper, and addFrame runs
     * there rather than in parseOk's caller.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            GifFrame frame = mDecoder.next();
            if (frame != null) {
                Bitmap bmp = frame.image;
                BitmapDrawable d = new BitmapDrawable(bmp);
                GifDrawable.this.addFrame(d, frame.delay);
                GifDrawable.this.setVisible(true, false);
                GifDrawable.this.setOneShot(false);
                GifDrawable.this.start();
            }

        }
    };

    public GifDrawable(Context context, int resourceId) {
        InputStream is = context.getResources().openRawResource(resourceId);
        freeDecoder(mDecoder);
        mDecoder = new GifDecoder(is, this);
        GifFrame frame = mDecoder.getFirstFrame();
        Bitmap bmp = frame.image;
        BitmapDrawable d = new BitmapDrawable(bmp);
        // The first frame is added with a duration of 0.
        this.addFrame(d, 0);
        freeDecoder(mDecoder);
        is = context.getResources().openRawResource(resourceId);
        mDecoder = new GifDecoder(is, this);
        mDecoder.start();
    }

    private void freeDecoder(GifDecoder decoder) {
        if (decoder != null) {
            decoder.free();
        }
    }

    @Override
    public void parseOk(boolean parseStatus, int frameIndex) {
        // Posts only for successful parses of frames other than index 1, and not while the decoder
        // reports isGetFirst.
        if (parseStatus && frameIndex != 1 && !mDecoder.isGetFirst()) {
            handler.sendEmptyMessage(frameIndex);
        }
    }
}

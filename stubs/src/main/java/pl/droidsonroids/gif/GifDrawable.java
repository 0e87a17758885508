/*
 * Stand-in for GifDrawable of the android-gif-drawable library (served only as an AAR). It is a
 * stand-in written here: it reads the whole GIF, counts its frames and their delays from the GIF
 * blocks, and animates through Android's own Movie decoder; where the runtime has no Movie decoder
 * it shows the first frame as a still image.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {

    /** Frame delay used where a GIF gives none, in milliseconds. */
    static final int DEFAULT_DELAY = 100;

    private final Movie movie;
    private Bitmap still;
    private final int width;
    private final int height;
    private final int[] delays;
    private final int duration;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<AnimationListener>();
    private boolean running = true;
    private long startTime = -1;
    private int position;
    private int passes;

    public GifDrawable(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 13 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("not a GIF");
        }
        delays = frameDelays(bytes);
        int total = 0;
        for (int delay : delays) {
            total += delay;
        }
        duration = total;
        Movie decoded;
        try {
            decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            decoded = null;
        }
        movie = decoded;
        if (movie == null) {
            still = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        width = (bytes[6] & 0xff) | (bytes[7] & 0xff) << 8;
        height = (bytes[8] & 0xff) | (bytes[9] & 0xff) << 8;
    }

    public GifDrawable(InputStream stream) throws IOException {
        this(readAll(stream));
    }

    public GifDrawable(String filePath) throws IOException {
        this(new File(filePath));
    }

    public GifDrawable(File file) throws IOException {
        this(readFile(file));
    }

    public GifDrawable(FileDescriptor fd) throws IOException {
        this(readAll(new FileInputStream(fd)));
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(readAll(assets.open(assetName)));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        this(readAll(res.openRawResource(id)));
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The delay of each frame, read from the GIF's graphic control extensions. */
    static int[] frameDelays(byte[] gif) {
        List<Integer> delays = new ArrayList<Integer>();
        int pos = 13;
        int flags = gif[10] & 0xff;
        if ((flags & 0x80) != 0) {
            pos += 3 * (1 << ((flags & 7) + 1));
        }
        int pendingDelay = DEFAULT_DELAY;
        while (pos < gif.length) {
            int block = gif[pos++] & 0xff;
            if (block == 0x21 && pos < gif.length) {
                int label = gif[pos++] & 0xff;
                if (label == 0xf9 && pos + 4 < gif.length) {
                    int delay = ((gif[pos + 2] & 0xff) | (gif[pos + 3] & 0xff) << 8) * 10;
                    pendingDelay = delay > 0 ? delay : DEFAULT_DELAY;
                }
                pos = skipSubBlocks(gif, pos);
            } else if (block == 0x2c && pos + 9 <= gif.length) {
                int imageFlags = gif[pos + 8] & 0xff;
                pos += 9;
                if ((imageFlags & 0x80) != 0) {
                    pos += 3 * (1 << ((imageFlags & 7) + 1));
                }
                pos = skipSubBlocks(gif, pos + 1);
                delays.add(pendingDelay);
                pendingDelay = DEFAULT_DELAY;
            } else {
                break;
            }
        }
        int[] result = new int[Math.max(1, delays.size())];
        result[0] = DEFAULT_DELAY;
        for (int i = 0; i < delays.size(); i++) {
            result[i] = delays.get(i);
        }
        return result;
    }

    private static int skipSubBlocks(byte[] gif, int pos) {
        while (pos < gif.length) {
            int size = gif[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }

    public int getNumberOfFrames() {
        return delays.length;
    }

    public int getDuration() {
        return duration;
    }

    /** Shows the given frame (the last one when past the end); playback goes on from there if running. */
    public void seekToFrame(int frame) {
        int index = Math.max(0, Math.min(frame, delays.length - 1));
        int time = 0;
        for (int i = 0; i < index; i++) {
            time += delays[i];
        }
        position = time;
        startTime = SystemClock.uptimeMillis() - position;
        invalidateSelf();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis() - position;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void recycle() {
        running = false;
        if (still != null) {
            still.recycle();
            still = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        if (running && duration > 0) {
            long elapsed = now - startTime;
            int pass = (int) (elapsed / duration);
            if (pass > passes) {
                passes = pass;
                for (AnimationListener listener : listeners) {
                    listener.onAnimationCompleted();
                }
            }
            position = (int) (elapsed % duration);
        }
        canvas.save();
        if (width > 0 && height > 0) {
            canvas.scale((float) getBounds().width() / width, (float) getBounds().height() / height);
        }
        if (movie != null) {
            movie.setTime(position);
            movie.draw(canvas, getBounds().left, getBounds().top, paint);
        } else if (still != null) {
            canvas.drawBitmap(still, getBounds().left, getBounds().top, paint);
        }
        canvas.restore();
        if (running && movie != null && delays.length > 1) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

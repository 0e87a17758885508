package com.obvalin.beside.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture that can be blurred step by step: a definition of 1 shows it sharp, 0 blurred
 * as much as the set radius allows.
 */
public class BlurImage extends ImageView {

    private Bitmap mSource;
    private int mMaxRadius = 15;

    public BlurImage(Context context) {
        super(context);
    }

    public BlurImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The blur radius at definition 0. */
    public void setMinDefinition(int maxRadius) {
        mMaxRadius = maxRadius;
    }

    public void setImage(Bitmap bitmap) {
        mSource = bitmap;
        setImageBitmap(bitmap);
    }

    /**
     * Moves from one definition to another (1 sharp, 0 most blurred) and shows the result.
     */
    public void blur(float fromDefinition, float toDefinition) {
        if (mSource == null || fromDefinition == toDefinition && getDrawable() != null) {
            return;
        }
        setImageBitmap(getBlurImage(Math.round((1 - toDefinition) * mMaxRadius)));
    }

    /**
     * The picture blurred with the radius, as a new bitmap; radius 0 gives the picture itself.
     */
    public Bitmap getBlurImage(int radius) {
        if (mSource == null || radius <= 0) {
            return mSource;
        }
        int w = mSource.getWidth();
        int h = mSource.getHeight();
        int[] pixels = new int[w * h];
        mSource.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, from in to out.
     */
    static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}

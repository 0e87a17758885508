package cn.com.prinofen.util;

import android.graphics.Bitmap;

/**
 * What the falling snow / ribbon animation draws, and whether it runs; the animation thread
 * stops when running turns false.
 */
public final class AnimationConfig {

    /** The picture of one flake or ribbon. */
    public static Bitmap imageSource;

    public static volatile boolean running;

    private AnimationConfig() {
    }
}

package com.obvalin.beside.utils;

/**
 * Tells a second tap that comes too soon after the first.
 */
public class ButtonUtils {

    /** Taps closer than this, in milliseconds, count as one. */
    private static final long MIN_INTERVAL = 800;

    private static long sLastClickTime;

    /**
     * True when the last tap was less than MIN_INTERVAL ago; the tap is noted either way.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < MIN_INTERVAL;
        sLastClickTime = now;
        return fast;
    }
}

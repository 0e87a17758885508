package cn.com.prinofen.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the screen.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** dp in pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}

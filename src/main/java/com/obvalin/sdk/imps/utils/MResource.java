package com.obvalin.sdk.imps.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Looks resources up by type and name, so the sdk's screens can run inside any host package.
 */
public class MResource {

    /**
     * The id of the resource of the given type ("layout", "id", "color", ...) and name in the
     * context's package, or 0 when there is none.
     */
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    /**
     * True when the screen is turned to landscape.
     */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

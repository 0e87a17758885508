package com.obvalin.beside.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens of one flow (such as the chat room) so that they can all be closed at
 * once.
 */
public class ActivityUtils {

    private static final ActivityUtils INSTANCE = new ActivityUtils();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * Finishes every screen added, and forgets them.
     */
    public synchronized void finishAllActivity() {
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}

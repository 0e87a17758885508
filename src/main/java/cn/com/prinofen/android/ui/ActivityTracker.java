package cn.com.prinofen.android.ui;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The client's screens that are alive, in the order they last came to the front. A screen
 * registers itself each time it is resumed and unregisters when it is destroyed.
 */
public class ActivityTracker {

	private static final ActivityTracker sInstance = new ActivityTracker();

	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	public static ActivityTracker getInstance() {
		return sInstance;
	}

	/** Puts the screen on top, moving it there when it was registered before. */
	public synchronized void register(Activity activity) {
		mActivities.remove(activity);
		mActivities.add(activity);
	}

	public synchronized void unregister(Activity activity) {
		mActivities.remove(activity);
	}

	/** The screen that came to the front last and is still alive, or null */
	public synchronized Activity getTopActivity() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}

	public Activity getCurrentActivity() {
		return getTopActivity();
	}

	/** Closes every live screen, the top one first. */
	public void finishAll() {
		Activity[] activities;
		synchronized (this) {
			activities = mActivities.toArray(new Activity[mActivities.size()]);
			mActivities.clear();
		}
		for (int i = activities.length - 1; i >= 0; i--) {
			activities[i].finish();
		}
	}
}

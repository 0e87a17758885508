package cn.com.prinofen.android.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

	@Test
	public void theLastResumedLiveScreenIsOnTop() {
		ActivityTracker tracker = ActivityTracker.getInstance();
		tracker.finishAll(); // screens that earlier tests left registered
		Activity a = Robolectric.buildActivity(Activity.class).get();
		Activity b = Robolectric.buildActivity(Activity.class).get();
		tracker.register(a);
		tracker.register(b);
		tracker.register(a);
		assertSame(a, tracker.getTopActivity());
		tracker.unregister(a);
		assertSame(b, tracker.getCurrentActivity());
		tracker.unregister(b);
		assertNull(tracker.getTopActivity());
	}
}

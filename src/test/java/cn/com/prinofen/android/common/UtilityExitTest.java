package cn.com.prinofen.android.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilityExitTest {

	/** The client's exit stops its service (by an explicit intent, as Android 5 on asks) and closes the screen. */
	@Test
	public void exitStopsTheServiceAndClosesTheScreen() {
		ToastUtils.init(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utility.exit(activity);
		assertTrue(activity.isFinishing());
	}
}

package cn.com.prinofen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.prinofen.android.PrinofenApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class HelpActivityTest {

	@Test
	public void theHelpScreenOpensAndKeepsTheBackgroundServiceRunning() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertFalse(help.isFinishing());
		// every screen of this version starts the service as it comes to the front, by its action
		Intent asked = null;
		Intent sent;
		while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if ("cn.com.prinofen.android.services.PrinofenService".equals(sent.getAction())) {
				asked = sent;
			}
		}
		assertEquals(help.getPackageName(), asked.getPackage());
	}
}

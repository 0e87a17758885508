package cn.com.prinofen.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.android.PrinofenApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class LoginActivityTest {

	@Test
	public void theRegisterAndPasswordLinksOpenTheBrowserThePhoneHas() {
		// the phone has another browser than the stock one, and starting an activity it lacks fails as on a phone
		ComponentName browser = new ComponentName("org.other.browser", "org.other.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		StandIn.touch(login.findViewById(R.id.lo_register));
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("https://feixin.10086.cn/account/register/"), opened.getData());
		StandIn.touch(login.findViewById(R.id.lo_back_password));
		assertEquals(Uri.parse("http://my.feixin.10086.cn/password/find"), shadowOf(login).getNextStartedActivity().getData());
		assertFalse(login.isFinishing());
	}
}

package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.logic.PortraitManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class MainActivityGroupTest {

	@Test
	public void afterSignInTheMainScreenShowsTheUsersStateAndOffersToChangeIt() {
		// the application keeps its first instance, and every test makes a new one
		ReflectionHelpers.setStaticField(PrinofenApplication.class, "instance", RuntimeEnvironment.getApplication());
		PortraitManager.getLoginLogic().onSuccess();
		assertNotNull(PrinofenApplication.getInstance().getConnection());
		MainActivityGroup main = Robolectric.buildActivity(MainActivityGroup.class,
				new Intent().putExtra(MainActivityGroup.KEY_TAB, -1)).setup().get();
		PortraitManager.getLoginLogic().onSuccess(); // a later login of the same user
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(R.id.framelayout_select_online_state).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		PortraitManager.getLoginLogic().loggedOut();
	}
}

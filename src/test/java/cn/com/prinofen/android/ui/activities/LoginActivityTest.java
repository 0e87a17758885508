package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.ui.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class LoginActivityTest {

	@Test
	public void signInClosesOldScreensAndChecksTheFormFirst() {
		Activity old = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityTracker.getInstance().register(old);
		// coming from the registration screen: no guide, the form shows at once
		Intent intent = new Intent().putExtra("from_view_id", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(old.isFinishing());
		assertFalse(login.isFinishing());
		assertEquals(login, ActivityTracker.getInstance().getTopActivity());

		((EditText) login.findViewById(R.id.edittext_login_username)).setText("1380013");
		((EditText) login.findViewById(R.id.edittext_login_password)).setText("abc123");
		login.findViewById(R.id.button_login_login).performClick();
		TextView note = (TextView) login.findViewById(R.id.textview_error_tips);
		assertEquals(View.VISIBLE, note.getVisibility());
		assertEquals(login.getString(R.string.phone_num_error), note.getText().toString());
	}

	@Test
	public void aSuccessfulSignInOpensTheMainScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("from_view_id", 1)).setup().get();
		// the core's login chain reports its success to the login logic this way
		PortraitManager.getLoginLogic().onSuccess();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(PortraitManager.getLoginLogic().isOnline());
		PortraitManager.getLoginLogic().loggedOut(); // the login state is static: later tests start offline
	}
}

package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.com.prinofen.StandIn;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.ui.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class StartActivityTest {

    @Test
    public void firstStartPutsTheShortcutAndGoesOnToSignIn() {
        ActivityTracker.getInstance().finishAll(); // screens that earlier tests left alive
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        int shortcuts = 0;
        for (Intent sent : StandIn.broadcasts()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);
        // no account is kept to sign in with: the sign-in screen follows and the start screen closes
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

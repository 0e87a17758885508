package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class SendSMSActivityTest {

    @Test
    public void aNewCodeCanBeAskedForAfterAMinuteAndAnEmptyCodeIsRefused() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SendSMSActivity.class)
                .putExtra("register_phone", "13800138000");
        ActivityController<SendSMSActivity> screen = Robolectric.buildActivity(SendSMSActivity.class, start).setup();
        SendSMSActivity activity = screen.get();
        TextView countdown = (TextView) activity.findViewById(R.id.countdown_id);
        View askAgain = activity.findViewById(R.id.reverifycode_id);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(askAgain.isEnabled());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(askAgain.isEnabled());
        assertEquals(activity.getString(R.string.countdown_text, "0"), countdown.getText().toString());

        activity.findViewById(R.id.registerByPhone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.register_phone_no_smscode), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy(); // leaves no screen in ActivityTracker for later tests
    }
}

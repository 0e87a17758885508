package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class SettingActivityTest {

    @Test
    public void tapsSwitchTheStoredSettingsAndReceivingNeedsABoundNumber() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = screen.get();

        activity.findViewById(R.id.relativelayout_boot_launch).performClick();
        assertTrue(PreferenceHelper.getBoolean("boot_launch", false));
        activity.findViewById(R.id.relativelayout_find_contact).performClick();
        assertFalse(PreferenceHelper.getBoolean("upload_address", true));

        // no user signed in, so no number is bound
        activity.findViewById(R.id.relativelayout_receive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.bind_mobile_number_need), ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy(); // leaves no screen in ActivityTracker for later tests
    }
}

package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.client.core.model.UserProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class UserMessageSettingActivityTest {

    private static EditText field(ViewGroup group, int index) {
        int found = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText && found++ == index) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText inner = field((ViewGroup) child, index - found);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void theEditedNicknameAndMoodShowOnTheScreen() {
        // the screen shows the signed-in user's properties
        ((PrinofenApplication) RuntimeEnvironment.getApplication()).setConnection(new UserProperties());
        ActivityController<UserMessageSettingActivity> screen = Robolectric.buildActivity(UserMessageSettingActivity.class).setup();
        UserMessageSettingActivity activity = screen.get();
        activity.findViewById(R.id.relativelayout_user_info_show).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) dialog.findViewById(R.id.relativelayout_dialog_infolayout);
        field(fields, 0).setText("Neo");
        field(fields, 1).setText("Happy");
        dialog.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Neo", ((TextView) activity.findViewById(R.id.textview_name_show)).getText().toString());
        assertEquals("Happy", ((TextView) activity.findViewById(R.id.textview_phrase_show)).getText().toString());
        screen.pause().stop().destroy(); // leaves no screen in ActivityTracker for later tests
    }

    @Test
    public void bindingTheMobileNumberGoesOnToItsVerificationBySms() {
        ((PrinofenApplication) RuntimeEnvironment.getApplication()).setConnection(new UserProperties());
        ActivityController<UserMessageSettingActivity> screen = Robolectric.buildActivity(UserMessageSettingActivity.class).setup();
        UserMessageSettingActivity activity = screen.get();
        activity.findViewById(R.id.linearlayout_bind_mobilenumber).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        assertEquals(RegisterByNotCMWAPActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
    }
}

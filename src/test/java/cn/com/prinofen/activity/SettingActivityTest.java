package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void signingOutConfirmedReturnsToSignInWithThePasswordCleared() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_settinglogout).performClick();
        // the program's own dialog shows the positive button on the right
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            // other screens that the settings opened on the way
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("clean_password", false));
    }

    @Test
    public void theMailboxThatTheEnterpriseOffersIsBoundFromItsSettingsRow() throws Exception {
        // 13802700016 is a member of the stand-in's sample enterprise, which offers it a mailbox (enterprise.txt)
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700016", "secret12")));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.orgEmailBind_setting);
        assertTrue(StandIn.await(() -> row.getVisibility() == View.VISIBLE));
        row.performClick();
        OrgEmailBindingActivity binding = Robolectric.buildActivity(OrgEmailBindingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("zhao.min@riverside.example", ((TextView) binding.findViewById(R.id.mEmailAccountTV)).getText().toString());
        ((EditText) binding.findViewById(R.id.mPasswordET)).setText("mailpass1");
        binding.findViewById(R.id.mBindingBtn).performClick();
        assertTrue(StandIn.await(() -> binding.findViewById(R.id.unBindingView).getVisibility() == View.VISIBLE));
        assertEquals("zhao.min@riverside.example", ((TextView) binding.findViewById(R.id.mOrgEmailAccount)).getText().toString());
    }
}

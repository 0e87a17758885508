package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import cn.com.prinofen.logic.AccountLogic;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void signingOutConfirmedReturnsToSignInWithThePasswordCleared() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_settinglogout).performClick();
        AlertDialogF confirm = (AlertDialogF) ShadowDialog.getLatestDialog();
        // Cancel and OK, and no middle button, which only a neutral choice shows
        assertTrue(confirm.findViewById(R.id.button_left).isShown());
        assertFalse(confirm.findViewById(R.id.button_middle).isShown());
        // the program's own dialog shows the positive button on the right
        confirm.getmButtonRight().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        // other screens that the settings opened on the way are passed over
        Intent next = StandIn.started(app, LoginActivity.class);
        assertNotNull(next);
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

    @Test
    public void theSettingsThatMoreOpensNameTheirRowsAndSignOutFromTheRowThatSaysSo() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802740001", "secret12")));
        assertTrue(AccountLogic.accountIsOnLine());
        // the main screen's "more" tab opens the settings from the button in its title bar
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.id_more_mark).performClick();
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        View screen = settings.findViewById(R.id.scroll);
        for (String name : new String[] {"Check for updates", "Help", "About Prinofen", "Change password",
                "Feedback", "New message alerts", "System service accounts", "My expressions", "Blacklist",
                "Message font size", "Signed-in devices", "Account protection"}) {
            View row = StandIn.find(screen, name);
            assertTrue(name, row != null && row.isShown());
        }
        // About, from its row, keeps its lines off the screen's edge
        StandIn.find(screen, "About Prinofen").performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, StandIn.started(settings, AboutActivity.class)).setup().get();
        assertTrue(about.findViewById(R.id.about_prinofen_version).getLeft() >= 16 * about.getResources().getDisplayMetrics().density);
        // each value and checkbox stands in its own row
        int[][] held = { { R.id.settingcheckfontlayout, R.id.setting_font_text },
                { R.id.ll_account_protection, R.id.tv_account_protection_hint }, { R.id.relativelayout_sound, R.id.checkbox_sound } };
        for (int[] pair : held) {
            assertEquals(settings.findViewById(pair[0]), settings.findViewById(pair[1]).getParent());
        }
        // the version, which this screen never fills, and the night mode's new mark leave no gap under the last row
        View cloud = settings.findViewById(R.id.settingchatscloudbackuplinearlayout);
        assertEquals(((View) cloud.getParent()).getHeight(), cloud.getBottom());
        // the check boxes that this screen neither reads nor saves, and the rows that it does nothing with, are not shown
        for (int row : new int[] { R.id.relativelayout_sound, R.id.relativelayout_shock, R.id.relativelayout_receive,
                R.id.relativelayout_find_contact, R.id.relativelayout_night_mode, R.id.relativelayout_boot_launch,
                R.id.relativelayout_sms_reply, R.id.relativelayout_other_setting, R.id.relativelayout_service_manage,
                R.id.relativelayout_to_space }) {
            assertFalse(settings.findViewById(row).isShown());
        }

        StandIn.find(screen, "Sign out").performClick();
        AlertDialogF confirm = (AlertDialogF) ShadowDialog.getLatestDialog();
        assertTrue(StandIn.shows(confirm.getWindow().getDecorView(), settings.getString(R.string.logout_account_prompt)));
        confirm.getmButtonRight().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountLogic.accountIsOffLine());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("clean_password", false));
    }
}

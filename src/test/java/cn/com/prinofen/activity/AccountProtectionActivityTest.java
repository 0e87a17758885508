package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.logic.AccountLogic;
import stubserver.Server;

/** Turning the account protection on and off from its screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountProtectionActivityTest {

    /** The login status is the process's: each test's program starts signed out. */
    @Before
    @After
    public void signOut() {
        AccountLogic.changeLoginStatus(AccountLogic.STATUS_OFFLINE);
        AccountLogic.setIsReconnection(false);
    }

    /** Whether the program showed the toast, waiting for it; other screens may show theirs between. */
    private static boolean showed(final String text) throws Exception {
        return StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    @Test
    public void theProtectionTurnsOnAndTurnsOffWithTheCodeOfItsSms() throws Exception {
        final Server server = StandIn.server();
        final String mobile = "13802500002";
        assertNotNull(StandIn.mainScreen(StandIn.signIn(mobile, "secret12")));
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mobile.equals(Account2.getMobileNo());
            }
        });
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_account_protection).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        final AccountProtectionActivity protection = Robolectric.buildActivity(AccountProtectionActivity.class, opened).setup().get();

        // the switch stands in one row with its word
        View toggle = protection.findViewById(R.id.switch_account_protection);
        View word = ((ViewGroup) toggle.getParent()).getChildAt(0);
        assertTrue(word.getRight() <= toggle.getLeft() && toggle.getTop() < word.getBottom() && word.getTop() < toggle.getBottom());
        // and leaves the screen's right edge the margin that its word leaves at the left
        assertEquals(word.getLeft() + word.getPaddingLeft(), ((View) toggle.getParent()).getWidth() - toggle.getRight());
        protection.findViewById(R.id.switch_account_protection).performClick();
        assertTrue(showed(protection.getString(R.string.toast_account_protection_opened_hint)));
        assertEquals(1, PrinofenConfig.UserShareStore.getInt("diff_machine_login_status", 0));

        protection.findViewById(R.id.switch_account_protection).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        Intent verify = StandIn.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent next = shadowOf(protection).peekNextStartedActivity();
                return next != null && server.account.smsCode(mobile) != null ? next : null;
            }
        });
        final Activity close = Robolectric.buildActivity(AccountProtectionCloseSMSCodeVerifyActivity.class, verify).setup().get();
        ((EditText) close.findViewById(R.id.et_sms_code)).setText(server.account.smsCode(mobile));
        close.findViewById(R.id.btn_verify_sms_code).performClick();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return close.isFinishing();
            }
        });
        assertEquals(AccountProtectionCloseSMSCodeVerifyActivity.RESULT_CODE, shadowOf(close).getResultCode());
        assertEquals(0, PrinofenConfig.UserShareStore.getInt("diff_machine_login_status", 1));
    }
}

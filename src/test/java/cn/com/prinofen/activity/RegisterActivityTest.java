package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.logic.AccountLogic;
import stubserver.Server;

/** Registering a new number from the sign-in screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** The login status is the process's: each test's program starts signed out. */
    @Before
    @After
    public void signOut() {
        AccountLogic.changeLoginStatus(AccountLogic.STATUS_OFFLINE);
        AccountLogic.setIsReconnection(false);
    }

    @Test
    public void aNewNumberRegistersWithTheCodeOfItsSmsAndSignsIn() throws Exception {
        final Server server = StandIn.server();
        final String mobile = "13802500001";
        StandIn.service();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        Intent opened = shadowOf(login).getNextStartedActivityForResult().intent;
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, opened).setup().get();

        ((EditText) register.findViewById(R.id.phoneText)).setText(mobile);
        register.findViewById(R.id.btnPhoneNext).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        assertNotNull(StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                return register.findViewById(R.id.registerInputCode).getVisibility() == View.VISIBLE
                        ? server.account.smsCode(mobile) : null;
            }
        }));

        // the code step says where the code went
        assertEquals("A verification code was sent to " + mobile,
                ((TextView) register.findViewById(R.id.textview_register_hint_register)).getText().toString());
        String code = server.account.smsCode(mobile);
        ((EditText) register.findViewById(R.id.CodeText)).setText(code.equals("111111") ? "222222" : "111111");
        register.findViewById(R.id.btn_codeNext).performClick();
        final String wrong = register.getString(R.string.activity_register_smscode_message_432);
        // which says that the code is wrong, not that it expired
        assertEquals("The SMS code is wrong (432)", wrong);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(wrong);
            }
        }));

        ((EditText) register.findViewById(R.id.CodeText)).setText(code);
        register.findViewById(R.id.btn_codeNext).performClick();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.findViewById(R.id.registerInputPassword).getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) register.findViewById(R.id.passwordText)).setText("newpass12");
        register.findViewById(R.id.btn_passwordNext).performClick();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("newpass12", server.findMobile(mobile).password);

        // back on the sign-in screen, which shows the new number; its password is typed again
        // (the stored copy can't be read back: RSAHelper's private key is a placeholder)
        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(mobile, ((EditText) login.findViewById(R.id.username)).getText().toString());
        ((EditText) login.findViewById(R.id.password)).setText("newpass12");
        ((CheckBox) login.findViewById(R.id.cb_login_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(StandIn.mainScreen(login));
    }

    @Test
    public void backFromTheCodeStepTheLicenceTickLeavesNextOnForAWholeNumber() throws Exception {
        final Server server = StandIn.server();
        final String mobile = "13802500002";
        StandIn.service();
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.phoneText)).setText(mobile);
        assertTrue(register.findViewById(R.id.btnPhoneNext).isEnabled());
        register.findViewById(R.id.btnPhoneNext).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        assertNotNull(StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                return register.findViewById(R.id.registerInputCode).getVisibility() == View.VISIBLE
                        ? server.account.smsCode(mobile) : null;
            }
        }));

        register.onBackPressed();
        CheckBox licence = (CheckBox) register.findViewById(R.id.checkPrinofenService);
        licence.performClick();
        licence.performClick();
        assertTrue(register.findViewById(R.id.btnPhoneNext).isEnabled());
    }
}

package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.SmsPasswordLogic;
import cn.com.prinofen.logic.UserLogic;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/** Signing in from LoginActivity against the server stand-in, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void aNewNumberSignsInAndItsContactsComeFromTheServer() throws Exception {
        Account buddy = StandIn.server().accountOf("13800000012");
        Account me = StandIn.server().accountOf("13800000011");
        me.buddies.put(buddy.userId, "Bee");
        me.contactListVersion = 1;
        final Activity login = StandIn.signIn("13800000011", "secret12");
        assertNotNull(StandIn.mainScreen(login));
        String name = StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                Cursor contacts = login.getContentResolver().query(ProviderUris.contactUri,
                        new String[] {"local_name"}, "user_id=?", new String[] {String.valueOf(buddy.userId)}, null);
                String found = contacts != null && contacts.moveToFirst() ? contacts.getString(0) : null;
                if (contacts != null) {
                    contacts.close();
                }
                return found;
            }
        });
        assertEquals("Bee", name);
        Robolectric.buildActivity(MainActivity.class).setup(); // the main screen opens on what was stored
        profileArrives();
    }

    /**
     * Lets the profile that a sign-in asks for arrive within the test: its broadcast, sent as the
     * test ends, would be delivered in the next test to a receiver that its Robolectric never registered.
     */
    private static void profileArrives() throws Exception {
        assertNotNull(StandIn.await(() -> StandIn.sent(UserLogic.ACTION_SUCCESS_INSERT_USER_INFO)));
        StandIn.pump();
    }

    @Test
    public void anotherPasswordIsRefusedWithTheProgramsOwnMessage() throws Exception {
        StandIn.server().accountOf("13800000013").password = "first123";
        final Activity login = StandIn.signIn("13800000013", "other123");
        String toast = StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
            }
        });
        assertEquals(login.getString(R.string.activity_login_password_error), toast);
        assertNull(org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void theSmsPasswordScreenRefusesAWrongCodeAndSignsInWithTheOneSent() throws Exception {
        StandIn.server().accountOf("13800000014").password = "secret12";
        // the number typed on the sign-in screen (its sign-in, pressed without a password, sends
        // nothing), whose SMS entry asks for a code and opens the SMS-password screen
        final Activity login = StandIn.signIn("13800000014", "");
        login.findViewById(R.id.sms_register).performClick();
        Intent next = StandIn.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent started = shadowOf(login).peekNextStartedActivity();
                return started != null && LoginSmsActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
        });
        String code = StandIn.server().other.smsCodes.get("13800000014/" + next.getStringExtra(SmsPasswordLogic.EXTRA_SMS_LOGIN_KA));
        Activity sms = Robolectric.buildActivity(LoginSmsActivity.class, next).setup().get();
        EditText password = (EditText) sms.findViewById(R.id.smspassword);
        assertEquals("Enter the code from the SMS", password.getHint().toString());
        password.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        ShadowToast.reset();
        sms.findViewById(R.id.btn_sms_login).performClick();
        assertEquals(sms.getString(R.string.activity_smslogin_password_error), StandIn.await(new Callable<CharSequence>() {
            @Override
            public CharSequence call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }).toString());
        password.setText(code);
        sms.findViewById(R.id.btn_sms_login).performClick();
        assertNotNull(StandIn.mainScreen(sms));
        assertEquals("secret12", StandIn.server().findMobile("13800000014").password);
        profileArrives();
    }

    @Test
    public void anEmptyNumberIsStoppedBeforeAnyRequest() throws Exception {
        Activity login = StandIn.signIn("", "secret12");
        assertEquals(login.getString(R.string.activity_login_please_input_name), ShadowToast.getTextOfLatestToast().toString());
        android.content.Intent started;
        while ((started = org.robolectric.Shadows.shadowOf(login.getApplication()).getNextStartedService()) != null) {
            assertNotEquals("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO", started.getAction());
        }
    }
}

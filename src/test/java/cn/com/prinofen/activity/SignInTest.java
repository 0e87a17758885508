package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.Cursor;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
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
    public void anEmptyNumberIsStoppedBeforeAnyRequest() throws Exception {
        Activity login = StandIn.signIn("", "secret12");
        assertEquals(login.getString(R.string.activity_login_please_input_name), ShadowToast.getTextOfLatestToast().toString());
        android.content.Intent started;
        while ((started = org.robolectric.Shadows.shadowOf(login.getApplication()).getNextStartedService()) != null) {
            assertNotEquals("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO", started.getAction());
        }
    }
}

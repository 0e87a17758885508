package com.obvalin.beside.utils.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.obvalin.beside.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The beside server is this machine unless the setting names another one.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void theBaseComesFromTheSetting() {
        String old = Config.getBase();
        try {
            Account.init(RuntimeEnvironment.getApplication());
            assertTrue(Config.getBase().startsWith("http://127.0.0.1"));
            System.setProperty("beside.base.url", "http://localhost:8181/mbeside");
            Account.init(RuntimeEnvironment.getApplication());
            assertEquals("http://localhost:8181/mbeside/broadcast/listall?", Config.get_broadcast_list_all_url());
        } finally {
            System.clearProperty("beside.base.url");
            Config.setBase(old);
            Account.destroy();
        }
    }

    @Test
    public void theProgramsExitSignsTheBesideAccountOut() {
        Account.init(RuntimeEnvironment.getApplication());
        try {
            Account.setOnline(true);
            // the program's own receiver of the exit would end the test's process: the
            // beside account's receiver gets the broadcast alone
            Intent exit = new Intent(Account.ACTION_EXIT);
            BroadcastReceiver receiver = ReflectionHelpers.getStaticField(Account.class, "sReceiver");
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(exit).contains(receiver));
            receiver.onReceive(RuntimeEnvironment.getApplication(), exit);
            assertFalse(Account.isOnline());
        } finally {
            Account.destroy();
        }
    }
}

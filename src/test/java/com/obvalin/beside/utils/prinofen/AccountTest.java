package com.obvalin.beside.utils.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvalin.beside.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}

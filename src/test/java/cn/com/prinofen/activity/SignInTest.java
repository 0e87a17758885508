package cn.com.prinofen.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.StandIn;

/** Signing in from LoginActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void aNewNumberSignsInAndTheMainScreenOpens() throws Exception {
        Activity login = StandIn.signIn("13800000001", "secret12");
        Intent main = StandIn.mainScreen(login);
        assertNotNull(main);
    }

}

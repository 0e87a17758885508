package cn.com.prinofen.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.PrinofenConfig;

/** The More screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void theLevelLabelOpensTheLevelPageOverHttps() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700031", "secret12")));
        // the server's level notice is kept as the receiving logic keeps it
        PrinofenConfig.UserShareStore.putInt("PRINOFEN_EXP_LEVEL", 3);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        StandIn.touch(more.findViewById(R.id.prinofen_exp_level));
        Intent page = StandIn.started(more, AmsBrowserActivity.class);
        // the page's address carries the session credential
        assertTrue(page.getStringExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG").startsWith("https://"));
    }
}

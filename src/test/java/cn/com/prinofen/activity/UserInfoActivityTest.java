package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Environment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;

/** One's own info, opened against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void theOwnInfoOpensOnAnAccountWithoutABackground() throws Exception {
        StandIn.server();
        CallTest.startBeside(); // the info shows the account's beside part too
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700009", "secret12")));
        StandIn.column(ProviderUris.userUri, "_id", "_id=" + StandIn.server().findMobile("13802700009").userId);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        // the screen asks for its background, which the program answers as none
        Intent answer = StandIn.await(() -> StandIn.sent("cn.com.prinofen.logic.UserLogic.ACTION_DOWNLOAD_PERSONALBACKGROUND"));
        assertEquals(-1, answer.getIntExtra("status", 0));
    }
}

package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.App;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;

/** The activities that the navigation's act-url names are kept for the screens after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ActLogicTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    @Test
    public void theStandInsActivitiesAreKeptAfterSignIn() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700020", "secret12")));
        assertEquals("Winter photo contest", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(ProviderUris.actUri, new String[] {"actName"}, null, null, null);
                try {
                    return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }));
    }
}

package cn.com.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.activity.SettingActivity;
import cn.com.prinofen.logic.AccountLogic;

/** Leaving the program and coming back, and exiting it, with each action that it sends answered. */
@RunWith(RobolectricTestRunner.class)
public class AppResumeAndExitTest {

    /** The login status is the process's: each test's program starts signed out. */
    @Before
    @After
    public void signOut() {
        AccountLogic.changeLoginStatus(AccountLogic.STATUS_OFFLINE);
        AccountLogic.setIsReconnection(false);
    }

    private static int count(java.util.List<Intent> intents, String action) {
        int n = 0;
        for (Intent intent : intents) {
            n += action.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void comingBackAndExitingAreAnswered() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802500003", "secret12")));
        final Application app = RuntimeEnvironment.getApplication();
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        screen.pause().stop();
        screen.restart().start().resume();
        final int sent = count(shadowOf(app).getAllStartedServices(), AccountLogic.ACTION_APP_RESUME);
        assertTrue(sent >= 2);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(StandIn.broadcasts(), AccountLogic.ACTION_APP_RESUME) == sent;
            }
        }));
        for (Intent answer : StandIn.broadcasts()) {
            if (AccountLogic.ACTION_APP_RESUME.equals(answer.getAction())) {
                assertEquals(200, answer.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1));
            }
        }

        // the network goes while the program is away; coming back signs the stored account in again
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.pump();
        assertTrue(AccountLogic.accountIsOffLine());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.pump();
        screen.pause().stop();
        screen.restart().start().resume();
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountLogic.accountIsOnLine()
                        && count(StandIn.broadcasts(), AccountLogic.ACTION_APP_RESUME) == sent + 1;
            }
        }));

        // the answer would end the test's process through App.exitApp (System.exit): the
        // program's receiver of it is taken away first
        BroadcastReceiver exits = ReflectionHelpers.getField(App.getInstance(), "notifyReceiver");
        app.unregisterReceiver(exits);
        ReflectionHelpers.setField(App.getInstance(), "notifyReceiver", null);
        App.getInstance().requestExit2(false);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(StandIn.broadcasts(), AccountLogic.ACTION_EXIT) == 1;
            }
        }));
        assertTrue(AccountLogic.accountIsOffLine());
    }
}

package cn.com.prinofen.test.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;

/** The performance screen's test login, a round of signing the stored account in again. */
@RunWith(RobolectricTestRunner.class)
public class LoginTestActivityTest {

    /** The login status is the process's: each test's program starts signed out. */
    @Before
    @After
    public void signOut() {
        AccountLogic.changeLoginStatus(AccountLogic.STATUS_OFFLINE);
        AccountLogic.setIsReconnection(false);
    }

    /** The screen, opened once the account is signed in and its sign-in's own requests are out. */
    private static LoginTestActivity signedInScreen() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802500007", "secret12")));
        // the round starts once the sign-in's own requests are out (no broadcast for a second): its
        // login opens a new connection, and a request still being written to the old one would end
        // in a lost connection
        StandIn.await(new Callable<Boolean>() {
            private int seen = -1, still;

            @Override
            public Boolean call() {
                int now = StandIn.broadcasts().size();
                still = now == seen ? still + 1 : 0;
                seen = now;
                return still >= 20;
            }
        });
        return Robolectric.buildActivity(LoginTestActivity.class).setup().get();
    }

    /** The answers to test logins broadcast so far. */
    private static int answers() {
        int answers = 0;
        for (Intent each : StandIn.broadcasts()) {
            answers += AccountLogic.ACTION_LOGIN_FOR_TEST.equals(each.getAction()) ? 1 : 0;
        }
        return answers;
    }

    @Test
    public void aRoundSignsTheAccountInAgainAndCountsTheSuccess() throws Exception {
        final LoginTestActivity screen = signedInScreen();
        screen.findViewById(R.id.start_test_btn).performClick();
        StandIn.await(() -> StandIn.sent(AccountLogic.ACTION_LOGIN_FOR_TEST));
        // the answer reaches the screen, and the screen shows its counts after its interval of one second
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", ((TextView) screen.findViewById(R.id.login_success_time_textview)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.login_failure_time_textview)).getText().toString());
    }

    @Test
    public void aTestStoppedAndStartedAgainRunsOneChainOfRounds() throws Exception {
        View button = signedInScreen().findViewById(R.id.start_test_btn);
        StandIn.touch(button);
        StandIn.await(() -> answers() == 1);
        // the answer reaches the screen, whose next round waits a second; the test is stopped and
        // started again before it, and once more while that run's login is still out
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.touch(button);
        StandIn.touch(button);
        StandIn.touch(button);
        StandIn.touch(button);
        StandIn.await(() -> answers() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // one round follows: the last run's
        int logins = 0;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            logins += AccountLogic.ACTION_LOGIN_FOR_TEST.equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(1, logins);
    }
}
